package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** id is the rank, 1..n; -1 hides the row. */
data class HotSearch(val id: Int, val text: String) : Serializable
