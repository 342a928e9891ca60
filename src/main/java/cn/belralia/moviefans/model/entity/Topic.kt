/*
 * Holds one playlist record from the server and gives a multi-type list adapter its layout type,
 * derived from showType and matched against the companion constants.
 */
package cn.belralia.moviefans.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * 影单对象。
 *      用于封装热门影单信息，与服务器返回的数据集合管理
 */
data class Topic(
    val id: Int,
    val createUserId: Int,
    val topicId: Int,
    val isHome: Int,
    val ordersHome: Int,
    val isDiscover: Int,
    val ordersDiscover: Int,
    /** 显示模式：1 - 纵向列表，2 - 网格列表*/
    val showType: Int,
    val img: String,
    val title: String,
    val info: String,
    val summary: String,
    val isDelete: Any,
    val videoList: MutableList<Video>
) : MultiItemEntity, Serializable {
    /**
     * 2表示6格，1表示纵向列表
     */
    override fun getItemType(): Int {
        // Subtracting one maps showType 1 to FEED_PLAYLIST (0) and 2 to FEED_SIXLIST (1); any
        // other value gives a type with no constant here.
        return showType - 1
    }

    companion object {
        /** showType = 1，表示是普通的纵向列表*/
        const val FEED_PLAYLIST = 0

        /** showType = 2，表示是网格列表*/
        const val FEED_SIXLIST = 1
    }

}
