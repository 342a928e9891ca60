/*
 * Adapter row whose getItemType returns its constructor type; cachingName starts null and
 * cachedList starts as an empty list.
 */
package cn.belralia.moviefans.model.entity

import cn.belralia.moviefans.db.MovieDownload
import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 caching entry, 1 cached list. */
class MineCacheType(val type: Int) : MultiItemEntity {
    var cachingName: String? = null
    val cachedList: MutableList<MovieDownload> = ArrayList()

    override fun getItemType(): Int = type
}
