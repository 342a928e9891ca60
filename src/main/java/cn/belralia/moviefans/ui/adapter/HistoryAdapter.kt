/*
 * Binds one watch-history row: cover image, title, watch percentage and a selection icon that is
 * visible only in edit mode. In edit mode a tap toggles the item's selected flag and notifies
 * clickItem. Otherwise a tap opens PlayerActivity with the movie id under the extra "id". A long
 * press hands the item to delCallback in either mode.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.ui.activity.PlayerActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

/**
 * Description: 历史--子项内
 *
 */
class HistoryAdapter(data: List<MovieHistory>) :
        BaseQuickAdapter<MovieHistory, BaseViewHolder>(R.layout.item_history_item, data) {

    var isEditMode = false

    override fun convert(helper: BaseViewHolder, item: MovieHistory) {
        // A null or empty cover loads the default image directly. Otherwise the default image is
        // only the placeholder while loading.
        if (!TextUtils.isEmpty(item.cover)) {
            Glide.with(mContext)
                .load(item.cover)
                .placeholder(R.mipmap.default_cover)
                .into(helper.getView<ImageView>(R.id.movie_cover))
        } else {
            Glide.with(mContext)
                .load(R.mipmap.default_cover)
                .into(helper.getView<ImageView>(R.id.movie_cover))
        }
        helper.setText(R.id.movie_title,"${item.name}  ${item.esp}")

        if (isEditMode) helper.setVisible(R.id.select_img,true) else helper.setVisible(R.id.select_img,false)

        // The same percent value drives both the bar and the label, so 37 shows as "已看到37%".
        helper.getView<ProgressBar>(R.id.watch_progress).progress = item.percent
        helper.getView<TextView>(R.id.watch_text).text = "已看到${item.percent}%"

        // Only selected == 1 shows the selected icon. Every other value shows the unselected one.
        helper.setImageResource(R.id.select_img,if (item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)

        helper.itemView.setOnClickListener{
            if (isEditMode) { //是否是编辑模式
                // The selection is stored on the item itself, so it survives rebinding. The icon
                // is updated in place without notifying the adapter.
                item.selected = if (item.selected == 1) 0 else 1
                helper.setImageResource(R.id.select_img,if (item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
                clickItem()
            } else mContext.startActivity<PlayerActivity>("id" to item.movidId)
        }

        helper.itemView.setOnLongClickListener{
            delCallback(item)
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            true
        }
    }

    var delCallback:(MovieHistory) -> Unit = {}
    var clickItem:() -> Unit = {}
}
