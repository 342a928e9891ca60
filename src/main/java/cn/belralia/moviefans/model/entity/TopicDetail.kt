/*
 * Wraps a server reply: a status code and message around one TopicDetailData payload.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class TopicDetail(
    val code: Int,
    val message: String,
    val data: TopicDetailData
) : Serializable
