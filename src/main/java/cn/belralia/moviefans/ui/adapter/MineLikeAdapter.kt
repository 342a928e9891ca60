/*
 * Shows each liked item as a row with its name and a cover loaded by Glide from img. Tapping a row
 * starts PlayerActivity with the item's id. MineFeedAdapter builds one of these each time it binds
 * the like section.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.LikeData
import cn.belralia.moviefans.ui.activity.PlayerActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class MineLikeAdapter(data: MutableList<LikeData>):
        BaseQuickAdapter<LikeData, BaseViewHolder>(R.layout.item_mine_like_item, data){

    override fun convert(helper: BaseViewHolder, item: LikeData){
        helper.setText(R.id.movie_title, item.name)
        // Only type 1 items write updateText. For any other type movie_update is not set here, so
        // a recycled row keeps the text it last showed.
        if (item.type == 1){
            helper.setText(R.id.movie_update, item.updateText)
        }
        Glide.with(mContext).load(item.img).into(helper.getView<ImageView>(R.id.movie_cover))
        helper.itemView.setOnClickListener {
            mContext.startActivity<PlayerActivity>(
                    "id" to item.id
            )
        }

    }

}
