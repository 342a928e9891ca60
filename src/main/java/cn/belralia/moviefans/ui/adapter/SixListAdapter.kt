/*
 * Binds videos into item_six_list tiles, forcing each cover to the caller's width and height and
 * loading its image. Tapping a tile opens PlayerActivity with the video id.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.Video
import cn.belralia.moviefans.ui.activity.PlayerActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class SixListAdapter(
        data: MutableList<Video>,
        private val itemWidth: Int,
        private val itemHeight: Int
) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_six_list, data) {

    override fun convert(helper: BaseViewHolder, item: Video) {
        helper.apply {
            val cover = getView<ImageView>(R.id.movie_cover)
            // Layout params are set on every bind, so all covers share the caller's fixed size
            // whatever the image's own dimensions.
            cover.layoutParams = FrameLayout.LayoutParams(itemWidth, itemHeight)

            // With an empty URL the default cover is shown.
            if (!TextUtils.isEmpty(item.img)) {
                Glide.with(mContext)
                    .load(item.img)
                    .into(cover)
            } else {
                Glide.with(mContext)
                    .load(R.mipmap.default_cover)
                    .into(cover)
            }

            // Only type 1 videos show update text. Other types clear the field so a recycled tile
            // does not keep an earlier video's text.
            if (item.type == 1) {
                setText(R.id.movie_update, item.updateText)
            } else {
                setText(R.id.movie_update, "")
            }

            setText(R.id.movie_title, item.name)

            itemView!!.setOnClickListener {
                mContext.startActivity<PlayerActivity>("id" to item.id)
            }
        }
    }

}
