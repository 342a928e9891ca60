/*
 * Serializable topic: an id, an optional image and title, and a mutable DiscoverVideo list.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class DiscoverTopic(val topicId: Int, val img: String?, val title: String?, val videoList: MutableList<DiscoverVideo>) : Serializable
