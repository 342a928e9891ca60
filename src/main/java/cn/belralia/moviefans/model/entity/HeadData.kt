/*
 * Serializable item with an id and an optional image and title.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class HeadData(val id: Int, val img: String?, val title: String?) : Serializable
