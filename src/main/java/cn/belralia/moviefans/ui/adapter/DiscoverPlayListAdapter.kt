/*
 * Renders each topic as a row with its cover, title, video count and a nested horizontal list of
 * its videos. Each bind builds a fresh DiscoverPlayListItemAdapter from the topic's videoList and
 * passes on the feed sizes held here, so every video cover in the strip gets the outer adapter's
 * size. Tapping the title area casts the context to MainActivity and passes topicId to
 * openSpecialPage.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.DiscoverTopic
import cn.belralia.moviefans.ui.activity.MainActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class DiscoverPlayListAdapter (data: MutableList<DiscoverTopic>, var feedWidth : Int, var feedHeight : Int)
    : BaseQuickAdapter<DiscoverTopic, BaseViewHolder>(R.layout.item_discover_playlist_item, data){

    override fun convert(helper: BaseViewHolder?, item: DiscoverTopic?) {
        bindTopic(helper!!, item!!)
    }

    protected fun bindTopic(helper: BaseViewHolder, item: DiscoverTopic){
        //专题封面
        val cover = helper.getView<ImageView>(R.id.play_list_cover)
        if(!TextUtils.isEmpty(item.img)){
            Glide.with(mContext).load(item.img).into(cover)
        }else{
            Glide.with(mContext).load(R.mipmap.default_cover).into(cover)
        }
        //专题名称
        helper.setText(R.id.play_list_name, item.title)
        //视频数量
        helper.setText(R.id.plist_count, "${item.videoList.size}部")
        //横向播放列表
        val playList = helper.getView<RecyclerView>(R.id.playListView)
        // A new horizontal manager is set on every bind because recycled rows reuse the same
        // nested RecyclerView.
        playList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        if(item.videoList != null){
            if(item.videoList.size > 0){
                playList.adapter = DiscoverPlayListItemAdapter(item.videoList, feedWidth, feedHeight)
            }else{
                // An empty list detaches the adapter so a recycled row does not keep showing the
                // previous topic's videos.
                playList.adapter = null
            }
        }
        //标题的点击事件
        helper.getView<RelativeLayout>(R.id.play_title_layout).setOnClickListener {
            (mContext as MainActivity).openSpecialPage(item.topicId)
        }
    }
}
