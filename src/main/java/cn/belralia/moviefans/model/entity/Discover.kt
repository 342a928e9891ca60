package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** Discover page: banner ads and topic play lists. */
data class Discover(val code: Int, val data: Data?) : Serializable {
    data class Data(val banner: DiscoverBanner?, val topics: List<DiscoverTopic>?) : Serializable
}
