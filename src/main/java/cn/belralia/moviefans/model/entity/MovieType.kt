/*
 * Adapter row returning its constructor type; filterlist stays null until assigned.
 */
package cn.belralia.moviefans.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 filter, 1 movie grid. */
class MovieType(val type: Int) : MultiItemEntity {
    var filterlist: MutableList<TypeCate>? = null

    override fun getItemType(): Int = type
}
