/*
 * Serializable response with a code and a non-null HotSearch list.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class HotSearchList(val code: Int, val data: List<HotSearch>) : Serializable
