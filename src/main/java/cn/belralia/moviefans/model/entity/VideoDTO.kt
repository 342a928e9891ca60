/*
 * Serializable class with the same five fields as Video, kept as its own type.
 */
package cn.belralia.moviefans.model.entity

import java.io.Serializable

data class VideoDTO(val id: Int, val name: String?, val img: String?, val type: Int, val updateText: String?) : Serializable
