/*
 * Shows liked videos with a cover and title, plus a select icon whose visibility follows
 * selectMode. A tap flips the item's selected flag, redraws the icon in place, then calls
 * clickItem; a long press passes the item id to delCallback. A change to selectMode shows on a row
 * only when that row is bound again.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.ImageView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.LikeData
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FavoriteAdapter (data :MutableList<LikeData> )
    : BaseQuickAdapter<LikeData, BaseViewHolder>(R.layout.item_history_item, data){

    var selectMode = false
    var delCallback : (Int) -> Unit = {}
    var clickItem : () -> Unit = {}

    override fun convert(helper: BaseViewHolder?, item: LikeData?) {
        bindItem(helper!!, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, item :LikeData){
        //视频封面
        val cover = helper.getView<ImageView>(R.id.movie_cover)
        Glide.with(mContext).load(item.img).into(cover)
        helper.setText(R.id.movie_title, item.name)
        if(selectMode){
            helper.setVisible(R.id.select_img, true)
        }else{
            helper.setVisible(R.id.select_img, false)
        }
        helper.setImageResource(R.id.select_img, if(item.selected==1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
        helper.itemView.setOnClickListener {
            // Example: selected 1 becomes 0 and the row shows history_select_icon; any other value
            // becomes 1.
            item.selected = if(item.selected == 1) 0 else 1
            val selectImgId = if(item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon//选择图标
            helper.setImageResource(R.id.select_img, selectImgId)
            clickItem()
        }
        helper.itemView.setOnLongClickListener {
            delCallback(item.id)
            // Returning true consumes the long press so no click follows it.
            return@setOnLongClickListener true
        }
    }
}
