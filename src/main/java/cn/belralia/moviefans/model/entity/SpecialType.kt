/*
 * Serializable adapter row. type is private and exposed only through getItemType, while detailData
 * and movielist start null.
 */
package cn.belralia.moviefans.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/** Row type: 0 cover, 1 movie list. */
class SpecialType(private val type: Int) : MultiItemEntity, Serializable {
    var detailData: CoverDetail? = null
    var movielist: MutableList<VideoDTO>? = null

    override fun getItemType(): Int = type
}
