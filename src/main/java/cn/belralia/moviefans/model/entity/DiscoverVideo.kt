package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** updateText is shown only when type is 1. */
data class DiscoverVideo(val id: Int, val name: String?, val img: String?, val type: Int, val updateText: String?) : Serializable
