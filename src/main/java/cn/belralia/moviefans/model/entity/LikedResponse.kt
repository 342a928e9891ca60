/*
 * Serializable response with a code and a non-null LikeData list.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class LikedResponse(val code: Int, val data: List<LikeData>) : Serializable
