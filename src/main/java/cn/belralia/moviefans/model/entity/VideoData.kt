package cn.belralia.moviefans.model.entity

import cn.jzvd.custom.view.VideoPlay
import java.io.Serializable

/**
 * Video detail: plays are the episodes in order, suggests the related videos, isLike 1 when the
 * user has it among the favourites.
 */
data class VideoData(val id: Int, val name: String, val img: String, val sourceUrl: String, val source: Int,
                     val summary: String?, val isLike: Int, val plays: MutableList<VideoPlay>?,
                     val suggests: MutableList<SuggestData>?) : Serializable
