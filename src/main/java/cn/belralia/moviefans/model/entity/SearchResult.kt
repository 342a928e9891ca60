/*
 * Serializable search hit. Only id, name and source are non-null, and plays is a mutable list that
 * may be null.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** source 1..5 names the site; sourcePlaySumText may hold HTML. */
data class SearchResult(val id: Int, val name: String, val img: String?, val area: String?, val sourcePlaySumText: String?,
                        val source: Int, val detail: Detail?, val plays: MutableList<VideoPlayD>?) : Serializable {
    data class Detail(val actor: String?, val tagText: String?) : Serializable
}
