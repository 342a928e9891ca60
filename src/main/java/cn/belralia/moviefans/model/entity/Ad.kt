/*
 * Serializable ad with a click url, an image and an optional title.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class Ad(val url: String, val img: String, val title: String?) : Serializable
