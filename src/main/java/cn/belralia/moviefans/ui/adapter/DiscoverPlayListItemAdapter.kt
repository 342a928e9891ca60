/*
 * Binds each video in a topic's horizontal strip to a cover fixed at feedWidth by feedHeight, an
 * update label and a name, and opens PlayerActivity with the video id on tap.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.DiscoverVideo
import cn.belralia.moviefans.ui.activity.PlayerActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class DiscoverPlayListItemAdapter (data: MutableList<DiscoverVideo>, val feedWidth : Int, val feedHeight : Int)
    : BaseQuickAdapter<DiscoverVideo, BaseViewHolder>(R.layout.item_play_list, data){

    override fun convert(helper: BaseViewHolder?, item: DiscoverVideo?) {
        bindVideo(helper!!, item!!)
    }

    protected fun bindVideo(helper: BaseViewHolder, item :DiscoverVideo){
        val cover = helper.getView<FrameLayout>(R.id.cover_layout)
        val movieCover = helper.getView<ImageView>(R.id.movie_cover)
        // New FrameLayout params on each bind give every cover the same size, whatever the shape
        // of the image.
        movieCover.layoutParams = FrameLayout.LayoutParams(feedWidth, feedHeight)
        if(!TextUtils.isEmpty(item.img)){
            Glide.with(mContext).load(item.img).placeholder(R.mipmap.default_cover).into(movieCover)
        }else{
            Glide.with(mContext).load(R.mipmap.default_cover).into(movieCover)
        }
        // Only type 1 shows updateText; other types get an empty string so a recycled row drops
        // the old label.
        if(item.type == 1){
            helper.setText(R.id.movie_update, item.updateText)
        }else{
            helper.setText(R.id.movie_update, "")
        }
        helper.setText(R.id.movie_title, item.name)

        helper.itemView.setOnClickListener {
            // The id is passed as the intent extra keyed "id".
            mContext.startActivity<PlayerActivity>("id" to item.id)
        }
    }
}
