/*
 * Serializable response holding a code and a nullable HeadData list.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class DiscoverHead(val code: Int, val data: List<HeadData>?) : Serializable
