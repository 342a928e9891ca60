package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** Stream parse result; the inner code is 0 on success. */
data class ParseResponse(val data: Entity?) : Serializable {
    data class Entity(val code: Int, val data: Data?) : Serializable
    data class Data(val streams: List<ParseStream>?) : Serializable
}
