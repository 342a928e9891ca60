/*
 * Serializable holder of a nullable Ad list, compared by content.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class Banner(val adList: List<Ad>?) : Serializable
