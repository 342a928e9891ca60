package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** One episode of a search result. */
data class VideoPlayD(val id: Int, val episode: Int) : Serializable
