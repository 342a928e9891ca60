/*
 * Serializable response with a code, a message and a non-null SearchResult list.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class SearchResultEntity(val code: Int, val message: String, val data: List<SearchResult>) : Serializable
