/*
 * Adapter row whose getItemType returns its constructor type. Both lists start empty and are fixed
 * references, filled in place.
 */
package cn.belralia.moviefans.model.entity

import cn.belralia.moviefans.db.MovieHistory
import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 cache, 1 history, 2 likes. */
class MineFeedType(val type: Int) : MultiItemEntity {
    val historyList: MutableList<MovieHistory> = ArrayList()
    val likeList: MutableList<LikeData> = ArrayList()

    override fun getItemType(): Int = type
}
