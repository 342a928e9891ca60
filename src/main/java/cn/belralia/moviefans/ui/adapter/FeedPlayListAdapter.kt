/*
 * Binds Video entries to the same item_play_list layout as the discover strip, with the feed width
 * and height from the constructor, and opens PlayerActivity with the video id on tap.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.Video
import cn.belralia.moviefans.ui.activity.PlayerActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class FeedPlayListAdapter (data: MutableList<Video>, private val feedWidth : Int, private val feedHeight : Int)
    : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_play_list, data){
    override fun convert(helper: BaseViewHolder?, item: Video?) {
        bindVideo(helper!!, item!!)
    }

    protected fun bindVideo(helper: BaseViewHolder, item :Video){
        val cover = helper.getView<FrameLayout>(R.id.cover_layout)
        // Unlike the discover strip, the fixed size goes on the cover frame rather than on the
        // image view, and it uses RelativeLayout params.
        val lp = RelativeLayout.LayoutParams(feedWidth, feedHeight)
        cover.layoutParams = lp

        val view = helper.getView<ImageView>(R.id.movie_cover)
        if(!TextUtils.isEmpty(item.img)){
            // The default cover shows while the remote image loads; an empty img loads the default
            // directly.
            Glide.with(mContext).load(item.img).placeholder(R.mipmap.default_cover).into(view)
        }else{
            Glide.with(mContext).load(R.mipmap.default_cover).into(view)
        }
        // Types other than 1 clear the update label so recycled rows do not show stale text.
        if(item.type == 1){
            helper.setText(R.id.movie_update, item.updateText)
        }else{
            helper.setText(R.id.movie_update, "")
        }
        helper.setText(R.id.movie_title, item.name)

        helper.itemView.setOnClickListener {
            mContext.startActivity<PlayerActivity>("id" to item.id)
        }
    }
}
