package cn.belralia.moviefans.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 banner, 1 head list, 2 play list. */
class DiscoverType(val type: Int) : MultiItemEntity {
    var banner: List<Ad>? = null

    override fun getItemType(): Int = type
}
