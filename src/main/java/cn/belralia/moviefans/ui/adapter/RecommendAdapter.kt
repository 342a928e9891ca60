/*
 * Builds the recommendation home list from two row types: type 0 rows show an ad banner and type 1
 * rows host a nested vertical list of topics. A single inner RecommendFeedAdapter is created once
 * and reused by every feed row. Its tile and card sizes are computed from screen width in init.
 * Topics added through addFeedTopics or removed by clearFeed change that shared list. The banner
 * row wires a ViewPager with a page transformer, an auto scroller, position dots and a title that
 * follows the selected page. It also registers a Scheduler callback, scheduled with 4000, that
 * advances the page.
 */
package cn.belralia.moviefans.ui.adapter

import android.app.Activity
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.util.LogUtil
import cn.belralia.junecore.widget.banner.BannerAutoScroller
import cn.belralia.junecore.widget.banner.BannerPageTransformer
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.RecommendType
import cn.belralia.moviefans.model.entity.Topic
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.util.Scheduler
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 推荐首页的Adapter
 */
class RecommendAdapter(data: MutableList<RecommendType>) : BaseMultiItemQuickAdapter<RecommendType, BaseViewHolder>(data) {

    /**
     * Starts with empty data and zero sizes; init sets the sizes before any feed row binds.
     */
    private val feedAdapter: RecommendFeedAdapter = RecommendFeedAdapter(ArrayList(), 0, 0, 0, 0)

    init {
        // Type ids 0 and 1 are the same values bindItemByType switches on; each item's own type
        // value selects its layout.
        addItemType(0, R.layout.item_recommend_ads)
        addItemType(1, R.layout.item_recommend_feed)
        // Three tiles across with two 1.5dp gaps, at a 3:4 ratio. For example, a 1080px screen
        // with dp2px(1.5f)=4 gives (1080-8)/3 = 357 wide and 357/0.75 = 476 tall.
        val tileWidth = (DimenUtil.screenWidth - DimenUtil.dp2px(1.5f)*2) / 3
        val tileHeight = tileWidth / 0.75
        LogUtil.debug("itemWidth", "${tileWidth}X${tileHeight}")
        // Three and a half cards fit across. For example, with dp2px(2f)=6, (1080+18)/3.5 = 313.7
        // wide and 418.3 tall, which truncate to 313 and 418.
        val cardWidth = (DimenUtil.screenWidth + DimenUtil.dp2px(2f)*3) / 3.5
        val cardHeight = cardWidth / 0.75
        LogUtil.debug("feedWidth", "${cardWidth}X${cardHeight}")
        // The tile width is one pixel wider than computed, so 357 becomes 358, while the height
        // keeps its computed value.
        feedAdapter.itemWidth = tileWidth.toInt() + 1
        feedAdapter.itemHeight = tileHeight.toInt()
        feedAdapter.feedWidth = cardWidth.toInt()
        feedAdapter.feedHeight = cardHeight.toInt()
    }

    override fun convert(helper: BaseViewHolder?, item: RecommendType?) {
        bindItemByType(helper!!, item!!)
    }

    private fun bindAdBanner(holder: BaseViewHolder, homeType: RecommendType) {
        if (homeType.adList != null && homeType.adList.size > 0) {
            // Full width and a fixed 230dp height whenever ads exist, which also replaces any 0 by
            // 0 size left on a recycled holder.
            holder.itemView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(230f))
            val viewPager = holder.getView<ViewPager>(R.id.view_pager)
            val transformer = BannerPageTransformer()
            viewPager.setPageTransformer(true, transformer)
            val scroller = BannerAutoScroller(mContext)
            scroller.setInterval(1000)
            scroller.attachTo(viewPager)
            val bannerPagerAdapter = BannerPagerAdapter((mContext as Activity), homeType.adList)
            viewPager.adapter = bannerPagerAdapter
            val dotLayout = holder.getView<LinearLayout>(R.id.dotLayout)
            // The holder may be recycled with a different ad count, so dots from an earlier bind
            // are removed first.
            dotLayout.removeAllViews()
            val dots = mutableListOf<ImageView>()
            // A single ad draws no dots and leaves the dots list empty, so onPageSelected skips
            // both the dot and title updates.
            if (homeType.adList.size >= 2) {
                for (i in 0 until homeType.adList.size) {
                    val dot = ImageView(mContext)
                    val dotParams = LinearLayout.LayoutParams(DimenUtil.dp2px(5f), DimenUtil.dp2px(5f))
                    dotParams.leftMargin = DimenUtil.dp2px(1.5f)
                    dotParams.rightMargin = DimenUtil.dp2px(1.5f)
                    dotLayout.addView(dot, dotParams)
                    dots.add(dot)
                    // The first dot starts as the wide 10dp by 5dp pill to match page 0 set below,
                    // and the others are 5dp circles.
                    if (i == 0) {
                        dot.setImageResource(R.drawable.fill_f9d80d_val2_5)
                        dot.layoutParams.width = DimenUtil.dp2px(10f)
                        dot.layoutParams.height = DimenUtil.dp2px(5f)
                    } else {
                        dot.setImageResource(R.drawable.circle_2_5_70ffffff)
                        dot.layoutParams.width = DimenUtil.dp2px(5f)
                        dot.layoutParams.height = DimenUtil.dp2px(5f)
                    }
                }
            }
            // Drops the listener of an earlier bind, which indexes that bind's ad list.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // Every dot is reset and the selected one marked. With three ads and position
                    // 2, dots 0 and 1 become circles and dot 2 the pill.
                    if (dots.size > 0) {
                        for (i in 0 until dots.size) {
                            if (i == position) {
                                dots[position].setImageResource(R.drawable.fill_f9d80d_val2_5)
                                dots[position].layoutParams.width = DimenUtil.dp2px(10f)
                                dots[position].layoutParams.height = DimenUtil.dp2px(5f)
                            } else {
                                dots[i].setImageResource(R.drawable.circle_2_5_70ffffff)
                                dots[i].layoutParams.width = DimenUtil.dp2px(5f)
                                dots[i].layoutParams.height = DimenUtil.dp2px(5f)
                            }
                        }
                        // An empty title on the new ad leaves the previous title on screen.
                        if (!TextUtils.isEmpty(homeType.adList[position].title)) {
                            holder.setText(R.id.banner_title, homeType.adList[position].title)
                        }
                    }
                }
            })
            viewPager.currentItem = 0
            // Shows the first ad's title at once rather than waiting for a page change.
            holder.setText(R.id.banner_title, homeType.adList[0].title)
            // Banner taps hand their URL to the hosting activity, so mContext must be a
            // MainActivity here, as it must be an Activity above.
            bannerPagerAdapter.urlCallback = { (mContext as MainActivity).handleUrl(it) }
            //自动切换广告
            Scheduler.schedule(4000, object : Scheduler.TickCallback {
                override fun onTick(remainTicks: Long) {
                    // Wraps round: with 3 ads, page 2 goes to (2+1)%3 = 0, and that jump back is
                    // made without animation while other steps animate.
                    val nextItem = (viewPager.currentItem + 1) % homeType.adList.size
                    if (viewPager.currentItem == homeType.adList.size - 1) {
                        viewPager.setCurrentItem(nextItem, false)
                    } else {
                        viewPager.currentItem = nextItem
                    }
                }
            })
        } else {
            // A null or empty ad list collapses the row to zero size so it takes no space.
            holder.itemView.layoutParams = RelativeLayout.LayoutParams(0, 0)
        }
    }

    private fun bindFeedList(holder: BaseViewHolder, homeType: RecommendType) {
        val recommendFeedListView = holder.getView<RecyclerView>(R.id.feedListView)
        // Every feed row gets a fresh vertical layout manager and points at the shared
        // feedAdapter; homeType is not read here.
        recommendFeedListView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        recommendFeedListView.adapter = feedAdapter
    }

    /**
     * Empties the shared topic list in place and redraws whichever feed row currently shows it.
     */
    fun clearFeed() {
        feedAdapter.data.clear()
        feedAdapter.notifyDataSetChanged()
    }

    protected fun bindItemByType(helper: BaseViewHolder, item: RecommendType) {
        // Any other view type binds nothing.
        when (helper.itemViewType) {
            0 -> {
                bindAdBanner(helper, item)
            }
            1 -> {
                bindFeedList(helper, item)
            }
        }
    }

    /**
     * Appends to the shared topic list; BaseQuickAdapter's addData also notifies the inserted
     * range.
     */
    fun addFeedTopics(data: MutableCollection<Topic>) {
        feedAdapter.addData(data)
    }

}
