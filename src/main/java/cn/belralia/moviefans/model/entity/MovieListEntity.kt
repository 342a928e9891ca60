/*
 * Serializable response with a code, a message and a non-null MovieEntity list.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class MovieListEntity(val code: Int, val message: String, val data: List<MovieEntity>) : Serializable
