package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** Home tab list: the video types, each with its filter categories. */
data class VideoType(val code: Int, val data: MutableList<TypeData>) : Serializable
