/*
 * Adapter row whose getItemType returns the constructor type, carrying a MovieDownload list and
 * mutable count, percent and text fields.
 */
package cn.belralia.moviefans.model.entity

import cn.belralia.moviefans.db.MovieDownload
import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 caching, 1 cached. */
class CacheMovieType(val type: Int) : MultiItemEntity {
    var selected = 0
    val cacheList: MutableList<MovieDownload> = ArrayList()
    var count = 0
    var cachPercent = 0
    var cachingSpeed = ""
    var cachingText = ""

    override fun getItemType(): Int = type
}
