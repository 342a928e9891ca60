/*
 * Related-video entry of a detail: id, image, name, sourcePlaySumText and an optional
 * SearchResult.Detail.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class SuggestData(val id: Int, val img: String?, val name: String?, val sourcePlaySumText: String?, val detail: SearchResult.Detail?) : Serializable
