/*
 * Fills the discover screen: a banner pager with indicator dots and timed paging, a horizontal
 * head list, and a vertical play list. Each nested list uses a single adapter owned by this class.
 * Their contents come from addHeadList/addTopics and are emptied by clearHeadList/clearTopics, not
 * from the DiscoverType given to convert. When the head list is scrolled to its right end it calls
 * loadMoreHeadCall, and the owner can append further rows through addHeadList. Play-list card
 * sizes are computed once in init from the screen width.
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
import cn.belralia.junecore.widget.banner.BannerPageTransformer
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.DiscoverTopic
import cn.belralia.moviefans.model.entity.DiscoverType
import cn.belralia.moviefans.model.entity.HeadData
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.util.Scheduler
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Item types 0, 1 and 2 pick the banner, head list and play list layouts; convert dispatches on
 * the same values.
 */
class DiscoverAdapter(data: List<DiscoverType>) : BaseMultiItemQuickAdapter<DiscoverType, BaseViewHolder>(data) {

    /**
     * Created with zero card sizes; init overwrites both before any binding.
     */
    private val playListAdapter: DiscoverPlayListAdapter = DiscoverPlayListAdapter(ArrayList(), 0, 0)
    private val headListAdapter: DiscoverHeadListAdapter = DiscoverHeadListAdapter(ArrayList())

    private var itemCallback: ((Int) -> Unit) = { }
    /**
     * Called from the head list's onScrolled each time it cannot scroll further right, so it can
     * fire on several scroll events in a row.
     */
    var loadMoreHeadCall: (() -> Unit) = { }

    init {
        addItemType(0, R.layout.item_discover_ads)
        addItemType(1, R.layout.item_discover_headerlist)
        addItemType(2, R.layout.item_discover_playlist)

        // Sizes play-list cards so 3.5 fit across with three 2dp gaps, at 3:4. E.g. baseDimen 1080
        // and dp2px(2f) 6: width (1080+18)/3.5 = 313.7 → 313, height 313.7/0.75 = 418.
        val feedWidth = (DimenUtil.screenWidth + DimenUtil.dp2px(2f) * 3) / 3.5
        playListAdapter.feedWidth = feedWidth.toInt()
        playListAdapter.feedHeight = (feedWidth / (3.0 / 4.0)).toInt()
    }

    /**
     * A null or empty banner list shrinks the row to 0x0 instead of showing an empty pager.
     */
    private fun bindBanner(holder: BaseViewHolder, data: DiscoverType) {
        val bannerData = data.banner
        if (bannerData != null && bannerData.size > 0) {
            holder.itemView.layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(230f))
            val viewPager: ViewPager = holder.getView(R.id.view_pager)
            viewPager.setPageTransformer(true, BannerPageTransformer())
            // A new pager adapter is built on every bind; its urlCallback is assigned further
            // down.
            val adapter = BannerPagerAdapter(mContext as Activity, bannerData)
            viewPager.adapter = adapter

            val dotLayout = holder.getView<LinearLayout>(R.id.dotLayout)
            // Clearing first keeps dots from piling up when a recycled row is rebound.
            dotLayout.removeAllViews()
            val dotList = ArrayList<ImageView>()
            // With a single banner no dots are made, and dotList stays empty. onPageSelected then
            // does nothing, so the title set below is the only one shown.
            if (bannerData.size >= 2) {
                for (i in 0 until bannerData.size) {
                    val dotView = ImageView(mContext)
                    val dotParams = LinearLayout.LayoutParams(DimenUtil.dp2px(5f), DimenUtil.dp2px(5f))
                    dotParams.leftMargin = DimenUtil.dp2px(1.5f)
                    dotParams.rightMargin = DimenUtil.dp2px(1.5f)
                    dotLayout.addView(dotView, dotParams)
                    dotList.add(dotView)
                    dotView.setImageResource(
                        if (i == 0) {
                            R.drawable.fill_f9d80d_val2_5
                        } else {
                            R.drawable.circle_2_5_70ffffff
                        }
                    )
                    // The active dot is a 10dp by 5dp pill and the others are 5dp squares;
                    // onPageSelected keeps this same scheme.
                    dotView.layoutParams.width = if (i == 0) {
                        DimenUtil.dp2px(10f)
                    } else {
                        DimenUtil.dp2px(5f)
                    }
                    dotView.layoutParams.height = DimenUtil.dp2px(5f)

                }
            }

            // Drops the listener of an earlier bind, which indexes that bind's banner list.
            viewPager.clearOnPageChangeListeners()
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                // Moves the highlight to the selected dot. The title changes only when the new
                // page's title is non-empty, so an empty title leaves the previous page's title in
                // place.
                override fun onPageSelected(position: Int) {
                    if (dotList.size > 0) {
                        for (i in 0 until dotList.size) {
                            if (i == position){
                                dotList[position].setImageResource(R.drawable.fill_f9d80d_val2_5)
                                dotList[position].layoutParams.width = DimenUtil.dp2px(10f)
                                dotList[position].layoutParams.height=DimenUtil.dp2px(5f)
                            }else{
                                dotList[i].setImageResource(R.drawable.circle_2_5_70ffffff)
                                dotList[i].layoutParams.width = DimenUtil.dp2px(5f)
                                dotList[i].layoutParams.height=DimenUtil.dp2px(5f)
                            }
                        }
                        if (!TextUtils.isEmpty(bannerData[position].title)) {
                            holder.setText(R.id.banner_title, bannerData[position].title)
                        }
                    }
                }
            })
            // Every bind resets the pager to page 0. bannerData[0] exists because size > 0 was
            // checked above.
            viewPager.currentItem = 0
            holder.setText(R.id.banner_title, bannerData[0].title)
            adapter.urlCallback = {
                (mContext as MainActivity).handleUrl(it)
            }
            // Each tick moves forward one page. With 3 banners: 0→1 and 1→2 animate; on page 2,
            // nextItem = 3 % 3 = 0, which is set without animation.
            Scheduler.schedule(4000, object : Scheduler.TickCallback {
                override fun onTick(tick: Long) {
                    val nextItem = (viewPager.currentItem + 1) % bannerData.size
                    if (viewPager.currentItem != bannerData.size - 1) {
                        viewPager.currentItem = nextItem
                    } else {
                        // wrap around to the first page without animation
                        viewPager.setCurrentItem(nextItem, false)
                    }
                }
            })
        } else {
            // Hides the row while keeping it in the list.
            holder.itemView.layoutParams = RelativeLayout.LayoutParams(0, 0)
        }
    }


    private fun bindHeadList(holder: BaseViewHolder, data: DiscoverType) {
        val headerListView = holder.getView<RecyclerView>(R.id.headerListView)
        // tag "1" marks a list that is already set up
        if (headerListView.tag != "1") {
            headerListView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            headerListView.adapter = headListAdapter
            headerListView.tag = "1"
        }

        // Unlike the setup above, this listener is added on every bind, outside the tag check.
        headerListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // canScrollHorizontally(1) is false at the right edge, and also when the items do
                // not fill the width.
                if (!headerListView.canScrollHorizontally(1)) {
                    LogUtil.debug("setHeadListData", "加载更多")
                    loadMoreHeadCall()
                }
            }
        })
    }

    private fun bindVerList(holder: BaseViewHolder, data: DiscoverType) {
        val recyclerView = holder.getView<RecyclerView>(R.id.verListView)
        // The same tag check as the head list, so a rebind keeps this list's layout manager and
        // shared adapter.
        if (recyclerView.tag != "1") {
            recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            recyclerView.tag = "1"
            recyclerView.adapter = playListAdapter
        }
    }

    override fun convert(holder: BaseViewHolder, item: DiscoverType) {
        // The values match those given to addItemType in init; any other type binds nothing.
        when (holder.itemViewType) {
            0 -> bindBanner(holder, item)
            1 -> bindHeadList(holder, item)
            2 -> bindVerList(holder, item)
        }
    }

    /**
     * BaseQuickAdapter.addData appends the rows and notifies the head adapter itself.
     */
    fun addHeadList(data: Collection<HeadData>) {
        headListAdapter.addData(data)
    }

    /**
     * Empties the backing list in place and then redraws the whole list, since only the count is
     * known to change.
     */
    fun clearHeadList() {
        headListAdapter.data.clear()
        headListAdapter.notifyDataSetChanged()
    }

    fun addTopics(data: Collection<DiscoverTopic>) {
        playListAdapter.addData(data)
    }

    /**
     * Same in-place clear and full refresh as clearHeadList, applied to the play-list adapter.
     */
    fun clearTopics() {
        playListAdapter.data.clear()
        playListAdapter.notifyDataSetChanged()
    }

}
