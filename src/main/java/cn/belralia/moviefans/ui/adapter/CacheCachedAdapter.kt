/*
 * Binds one finished-download movie per row with its cover, title, video count with total size,
 * and a selection icon shown only in edit mode. In edit mode a tap toggles the item's selected
 * flag, and otherwise it opens CacheFinishActivity for that movie. A long press passes the item to
 * delCallback.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.ui.activity.CacheFinishActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class CacheCachedAdapter(data : MutableList<MovieDownload>) : BaseQuickAdapter<MovieDownload, BaseViewHolder>(R.layout.item_cache_cached_item, data) {

    //删除回调
    var delCallback : (MovieDownload) ->Unit = {}
    //点击回调
    var clickItem : () ->Unit = {}
    //编辑模式标识
    var isEditMode = false

    override fun convert(holder : BaseViewHolder, item: MovieDownload){
        val coverImg = holder.getView<ImageView>(R.id.movie_cover)
        // A null or empty cover falls back to the bundled default image, so a recycled row never
        // keeps the previous movie's cover.
        if(!TextUtils.isEmpty(item.cover)) Glide.with(mContext).load(item.cover)
                .into(coverImg)
        else Glide.with(mContext).load(R.mipmap.default_cover)
                .into(coverImg)
        holder.setText(R.id.movie_title, item.name)
        // The count, the fixed label and the formatted size are joined with no separator between
        // them.
        val cacheText = item.count.toString() + "个视频" + cn.jzvd.download.util.SizeUtil.formatSize(item.size)
        holder.setText(R.id.cache_text, cacheText)
        holder.setVisible(R.id.select_img, isEditMode)
        holder.setImageResource(R.id.select_img, if(item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
        holder.itemView.setOnClickListener {
            if(isEditMode){
                // Toggles selected between 0 and 1 and redraws this row's icon at once instead of
                // calling notify, then lets the owner recount.
                item.selected = if(item.selected == 1) 0 else 1
                holder.setImageResource(R.id.select_img, if(item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
                clickItem()
            }else{
                // Passes the movie id and title under the keys "id" and "title".
                mContext.startActivity<CacheFinishActivity>("id" to item.movidId, "title" to item.name)
            }
        }
        // Hands the pressed item to the owner, and returning true marks the press as handled.
        holder.itemView.setOnLongClickListener {
            delCallback(item)
            true
        }
    }
}
