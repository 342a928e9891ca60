/*
 * Serializable data holding a nullable list of Ad entries.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class DiscoverBanner(val adList: List<Ad>?) : Serializable
