/*
 * Binds recommendation topics in two layouts. Type 0 shows a cover, title, video count and a
 * horizontal strip of video cards. Type 1 shows a title, summary and a three-column grid of at
 * most six videos. Card and tile pixel sizes arrive through the constructor fields and go to the
 * inner FeedPlayListAdapter and SixListAdapter at bind time. Tapping either header opens the
 * topic's special page through MainActivity.
 */
package cn.belralia.moviefans.ui.adapter

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.Topic
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.widget.GridDividerBuilder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The size fields are vars so the owner can set them after construction; each bind reads their
 * current values.
 */
class RecommendFeedAdapter(data: MutableList<Topic>, var itemWidth: Int, var itemHeight: Int, var feedWidth: Int, var feedHeight: Int)
    : BaseMultiItemQuickAdapter<Topic, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_recommend_feed_play)
        addItemType(1, R.layout.item_recommend_feed_six)
    }

    override fun convert(helper: BaseViewHolder?, item: Topic?) {
        bindItemByType(helper!!, item!!)
    }

    protected fun bindItemByType(helper: BaseViewHolder, item: Topic) {
        when (helper.itemViewType) {
            0 -> {
                bindPlayItem(helper, item)
            }
            1 -> {
                bindSixItem(helper, item)
            }
        }
    }

    private fun bindPlayItem(holder: BaseViewHolder, topic: Topic) {
        // A null or empty image URL loads the default cover directly, so a recycled ImageView
        // never keeps an earlier cover.
        if (!TextUtils.isEmpty(topic.img))
            Glide.with(mContext).load(topic.img).placeholder(R.mipmap.default_cover).into(holder.getView<ImageView>(R.id.play_list_cover))
        else Glide.with(mContext).load(R.mipmap.default_cover).into(holder.getView<ImageView>(R.id.play_list_cover))

        holder.setText(R.id.play_list_name, topic.title)
        val playListView = holder.getView<RecyclerView>(R.id.playListView)
        playListView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        val videos = topic.videoList
        if (videos != null && videos.size > 0) {
            holder.setText(R.id.plist_count, "${videos.size}部")
            // A new inner adapter is made on every bind, sized by feedWidth and feedHeight.
            val adapter = FeedPlayListAdapter(videos, feedWidth, feedHeight)
            playListView.adapter = adapter
        } else {
            holder.setText(R.id.plist_count, "0部")
            playListView.adapter = null
        }
        val titleLayout = holder.getView<RelativeLayout>(R.id.play_title_layout)
        titleLayout.setOnClickListener { (mContext as MainActivity).openSpecialPage(topic.topicId) }
    }

    private fun bindSixItem(holder: BaseViewHolder, topic: Topic) {
        holder.setText(R.id.six_list_title, topic.title)
        holder.setText(R.id.six_list_des, topic.summary)
        val sixListView = holder.getView<RecyclerView>(R.id.sixListView)
        val videos = topic.videoList
        if (videos != null && videos.size > 0) {
            // Caps the grid at six: with ten videos only indices 0 to 5 show, and subList is a
            // view of the topic's own list.
            val subList = if (videos.size > 6) {
                videos.subList(0, 6)
            } else {
                videos
            }
            val adapter = SixListAdapter(subList, itemWidth, itemHeight)
            //显示6个视频块
            if ("1" != sixListView.tag) {
                sixListView.layoutManager = GridLayoutManager(mContext, 3)
                sixListView.addItemDecoration(GridDividerBuilder.newBuilder().setIncludeEdge(false).setSpacing(DimenUtil.dp2px(1.5f)).setColor(Color.TRANSPARENT).build())
                sixListView.tag = "1"
            }
            sixListView.adapter = adapter
        } else {
            // With no videos, removing the adapter leaves the grid empty.
            sixListView.adapter = null
        }
        val titleLayout = holder.getView<RelativeLayout>(R.id.six_title_lay)
        titleLayout.setOnClickListener { (mContext as MainActivity).openSpecialPage(topic.topicId) }
    }

}
