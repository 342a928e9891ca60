/*
 * Adapter row whose getItemType returns its constructor type; date and historyList stay null until
 * assigned.
 */
package cn.belralia.moviefans.model.entity

import cn.belralia.moviefans.db.MovieHistory
import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 date header, 1 history list. */
class HistoryWatchType(val type: Int) : MultiItemEntity {
    var date: String? = null
    var historyList: MutableList<MovieHistory>? = null

    override fun getItemType(): Int = type
}
