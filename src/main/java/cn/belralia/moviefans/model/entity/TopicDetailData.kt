package cn.belralia.moviefans.model.entity

import java.io.Serializable

/**
 * 影单详情数据。
 *      用于封装影单详情信息，与服务器返回的数据集合管理
 */
data class TopicDetailData(
    val id: Int,
    val createUserId: Int,
    val title: String,
    val info: String,
    val summary: String,
    val img: String,
    val videoDTOList: MutableList<VideoDTO>,
    val subscribe: Int,
    val heartCount: Int,
    val isHeart: Int
) : Serializable
