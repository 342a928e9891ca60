package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** selected is list state only (1 = selected). */
data class LikeData(val id: Int, val name: String?, val img: String?, val type: Int, val updateText: String?, var selected: Int) : Serializable
