/*
 * Binds each movie entity into a grid cell. The cover image is sized to the width and height the
 * owner supplies, loaded through Glide with a default cover as fallback, and overlaid with update
 * text for type 1 entries. Tapping a cell opens the player screen with the movie id. The sizes are
 * read on every bind, so setter calls affect only cells bound afterwards.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MovieEntity
import cn.belralia.moviefans.ui.activity.PlayerActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class MovieListAdapter(data: MutableList<MovieEntity>, private var itemWidth: Int, private var itemHeight: Int) : BaseQuickAdapter<MovieEntity, BaseViewHolder>(R.layout.item_six_list, data) {

    fun setItemWidth(width: Int) {
        itemWidth = width
    }

    fun setItemHeight(height: Int) {
        itemHeight = height
    }

    private fun bindMovie(helper: BaseViewHolder?, item: MovieEntity) {
        helper?.apply {
            val view = getView<ImageView>(R.id.movie_cover)
            // New FrameLayout params are set on every bind, so a recycled cell always takes the
            // current size rather than a size left over from an earlier bind.
            view.layoutParams = FrameLayout.LayoutParams(itemWidth, itemHeight)
            if (!TextUtils.isEmpty(item.img)) {
                Glide.with(mContext).load(item.img).placeholder(R.mipmap.default_cover).into(view)
            } else {
                Glide.with(mContext).load(R.mipmap.default_cover).into(view)
            }
            // Both branches set the overlay visibility because cells are recycled: a cell that
            // last showed a type 1 entry would otherwise keep its overlay visible.
            if (item.type == 1) {
                setText(R.id.movie_update, item.updateText)
                setVisible(R.id.cover_bg, true)
            } else {
                setVisible(R.id.cover_bg, false)
            }

            setText(R.id.movie_title, item.name)
            // The listener is replaced on every bind, so the captured id always belongs to the
            // entity now shown in this cell.
            itemView!!.setOnClickListener {
                mContext.startActivity<PlayerActivity>(
                        "id" to item.id
                )
            }

        }
    }

    override fun convert(helper: BaseViewHolder, item: MovieEntity) {
        bindMovie(helper, item)
    }
}
