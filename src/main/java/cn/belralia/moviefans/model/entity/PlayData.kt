package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** Streams of a resolved source; an item with default 1 is the one to take. */
data class PlayData(val streams: List<Stream>) : Serializable {
    data class Stream(val play_list: List<PlayItem>) : Serializable
    data class PlayItem(val url: String, val default: Int) : Serializable
}
