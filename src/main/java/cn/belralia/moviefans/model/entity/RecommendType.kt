package cn.belralia.moviefans.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/** Row type: 0 ad banner, 1 feed. */
class RecommendType(val type: Int, val adList: List<Ad>? = null) : MultiItemEntity {
    override fun getItemType(): Int = type
}
