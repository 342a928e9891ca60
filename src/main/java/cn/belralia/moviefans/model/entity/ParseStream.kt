package cn.belralia.moviefans.model.entity

import java.io.Serializable

/** quality is "HD", "SD" or "SUPERHD"; segs play in order. */
data class ParseStream(val quality: String?, val segs: List<Seg>) : Serializable {
    data class Seg(val url: String, val duration: Int) : Serializable
}
