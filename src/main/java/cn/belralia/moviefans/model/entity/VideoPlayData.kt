/*
 * Response pairing a result code with a PlayData payload, all serializable.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class VideoPlayData(val code: Int, val data: PlayData) : Serializable
