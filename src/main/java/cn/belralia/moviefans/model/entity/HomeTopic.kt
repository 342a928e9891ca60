package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** Recommend page: banner ads and topic feed. */
data class HomeTopic(val code: Int, val data: Data?) : Serializable {
    data class Data(val banner: Banner?, val topics: List<Topic>?) : Serializable
}
