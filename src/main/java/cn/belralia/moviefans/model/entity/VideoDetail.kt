package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** data may come back even when code is not 1000. */
data class VideoDetail(val code: Int, val message: String, val data: VideoData?) : Serializable
