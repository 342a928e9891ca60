/*
 * Drives a discover screen: a RecyclerView whose first three rows are fixed section slots,
 * followed by paged topics fetched through the presenter. refreshData resets paging and both
 * lists, then requests the head data and the first topic page. The view callbacks showAds,
 * showHeads and showTopics receive the results. showTopics ends each round through
 * finishRefreshing, which stops either the pull spinner or the load-more footer depending on
 * isLoadingMore. Scrolling the first row fades the toolbar and status bar from transparent to
 * white, and the token taken from checkLogin decides whether requests carry a Bearer header.
 */
package cn.belralia.moviefans.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.base.BaseMvpFragment
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.User
import cn.belralia.moviefans.model.entity.Ad
import cn.belralia.moviefans.model.entity.DiscoverTopic
import cn.belralia.moviefans.model.entity.DiscoverType
import cn.belralia.moviefans.model.entity.HeadData
import cn.belralia.moviefans.mvp.contract.DiscoverContract
import cn.belralia.moviefans.mvp.model.DiscoverModel
import cn.belralia.moviefans.mvp.presenter.DiscoverPresenter
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.SearchActivity
import cn.belralia.moviefans.ui.adapter.DiscoverAdapter
import cn.belralia.moviefans.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_discover.*
import org.jetbrains.anko.support.v4.startActivity
import kotlin.math.min

class DiscoverFragment : BaseMvpFragment<DiscoverPresenter>()
        , SwipeRefreshLayout.OnRefreshListener
        , DiscoverContract.DiscoverView
        , BaseQuickAdapter.RequestLoadMoreListener {
    // Set to 0 by refreshData and to 1 by onLoadMoreRequested; finishRefreshing reads it to pick
    // which indicator to stop.
    private var isLoadingMore: Int = 0// 0：下拉刷新，1：加载更多


    private var titleBarOpaque: Boolean = false // 标题栏透明度是否已超过阈值
    // Acts as a gate for head paging: loadMoreHeadCall fetches only while this is 0 and then
    // raises it to 1, and showHeads puts it back to 0 only when a non-empty list arrives.
    private var headerPage = 0//信息流内容加载数量
    private val discoverTypes = ArrayList<DiscoverType>()
    private var adapter: DiscoverAdapter? = null
    private var pageNumber = 1// 加载页数
    // Passed unchanged to both topic requests; nothing in this class changes it.
    private var type = 3 //加载内容的类型
    private var requestPage = 1//信息流页数
    private var pageSize = 15//加载信息流这数量
    // 登录用户的 token，未登录时为空
    private var token: String = ""

    // 加载话题列表，已登录时带上 token
    private fun loadPageWithAuth(page: Int) {
        // An empty token selects the request without an Authorization value.
        if (!TextUtils.isEmpty(token)) {
            mPresenter.requestDiscoverForUser("Bearer $token", page, type)
        } else {
            mPresenter.requestDiscover(page, type)
        }
    }

    /**
     * 加载发现页 上部分数据
     */
    private fun fetchDiscover() {
        // Without a token the head request is sent with an empty string instead of a Bearer value.
        mPresenter.requestHead(if (!TextUtils.isEmpty(token)) "Bearer $token" else "", requestPage, pageSize)

    }

    /**
     * 状态栏占位
     */
    private fun applyStatusBarMargin() {
        // The cast requires toolBar to sit inside a FrameLayout; the top margin pushes it below
        // the status bar.
        val lp = toolBar.layoutParams as FrameLayout.LayoutParams
        lp.setMargins(0, (activity as MainActivity).getStatusBarHeight(), 0, 0)
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_discover, container, false)
    }

    override fun createPresenter() {
        mPresenter = DiscoverPresenter(DiscoverModel(), this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = DiscoverAdapter(discoverTypes)
        recyclerView.adapter = adapter
        // These three entries hold rows 0 to 2; showAds writes the banner into entry 0 and
        // refreshes only row 0, so this order must be kept.
        discoverTypes.add(DiscoverType(0))
        discoverTypes.add(DiscoverType(1))
        discoverTypes.add(DiscoverType(2))
        adapter!!.notifyDataSetChanged()
        adapter!!.setEnableLoadMore(true)
        adapter!!.setOnLoadMoreListener(this, recyclerView)
        adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)


        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeResources(R.color.cf9d80d)
        (activity as MainActivity).checkLogin({ user: User -> token = user.token }, {
            token = ""
        })
        search_layout.setOnClickListener({
            startActivity<SearchActivity>()
        })
        // Both values are captured once here and reused on every scroll event.
        var white = resources.getColor(R.color.cffffff)
        var statusBarPx = (activity as MainActivity).getStatusBarHeight()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager
                val proportion: Float
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // The fade is computed only while row 0 is on screen, so once it scrolls away the
                // last colour stays.
                if (firstVisibleItemPosition == 0) {
                    val item = layoutManager.findViewByPosition(firstVisibleItemPosition)
                    // With position 0 this is just -item.top, the distance row 0 has scrolled up;
                    // for example, if the fade range below is 400 px, a top of 200 gives 0.5, and
                    // 500 is capped to 1 by min.
                    val top = item.height * firstVisibleItemPosition - item.top
                    proportion = min(1f, top / (resources.getDimensionPixelSize(R.dimen.demen161dp) - statusBarPx).toFloat())
                    toolBar.setBackgroundColor(ColorUtils.getColorWithAlpha(proportion, white))
                    (activity as MainActivity).setStatusBar(ColorUtils.getColorWithAlpha(proportion, white), true)
                    // From 0.88 upward the search box switches to its second background.
                    if (proportion >= 0.88) {
                        search_layout.setBackgroundResource(R.drawable.oval_search_bg2)
                    } else {
                        search_layout.setBackgroundResource(R.drawable.oval_search_bg)
                    }
                    // At 0.16 or more the bar counts as opaque; below it, the status bar is reset
                    // to transparent with the false flag.
                    if (proportion >= 0.16) {
                        setTitleBarOpaque(true)
                    } else {
                        setTitleBarOpaque(false)
                        (activity as MainActivity).setStatusBar(Color.TRANSPARENT, false)
                    }
                }
            }
        })
        applyStatusBarMargin()
        LogUtil.debug("fragment---DiscoverFragment", "加载完毕")
        // The adapter invokes this to page the head list; requestPage is advanced before fetching,
        // so the first extra call asks for page 2.
        adapter!!.loadMoreHeadCall = {
            if (headerPage == 0) {
                requestPage++
                fetchDiscover()
                headerPage++
                LogUtil.debug("loadMoreHeadCall2", "loadMoreHeadCall：$headerPage")
            }
        }
        refreshData()
    }

    private fun refreshData() {
        // Load-more is switched off during a refresh so the footer cannot start a topic request
        // while the lists are being cleared; showTopics turns it back on.
        adapter!!.setEnableLoadMore(false)
        swipeRefreshLayout.isRefreshing = true
        isLoadingMore = 0
        adapter!!.clearTopics()
        adapter!!.clearHeadList()
        // Both page counters restart at 1 so the head and topic lists are rebuilt from their first
        // pages.
        pageNumber = 1
        requestPage = 1
        fetchDiscover()
        loadPageWithAuth(pageNumber)
    }

    /**
     * 完成刷新
     */
    private fun finishRefreshing() {
        // Mode 0 only hides the pull spinner; any other mode re-enables the swipe gesture that
        // onLoadMoreRequested turned off and completes the footer.
        when (isLoadingMore) {
            0 -> {
                swipeRefreshLayout.isRefreshing = false
            }
            else -> {
                swipeRefreshLayout.setEnabled(true)
                adapter!!.loadMoreComplete()
            }
        }
    }

    override fun showError(errorMsg: String?) {
        ToastUtils.getInstance().show(errorMsg)
    }

    override fun showAds(banners: List<Ad>) {
        // An empty banner list keeps the previous banner, but row 0 is still redrawn.
        if (banners.size > 0) {
            discoverTypes[0].banner = banners
        }

        adapter!!.notifyItemChanged(0)
    }


    /**
     * 记录标题栏透明度是否已超过阈值
     */
    fun setTitleBarOpaque(opaque: Boolean) {
        this.titleBarOpaque = opaque
    }

    override fun hideLoading() {

    }

    override fun showHeads(headers: List<HeadData>) {

        if (headers.size > 0) {

            adapter!!.addHeadList(headers)
            headerPage = 0

        }

    }

    override fun showTopics(topics: List<DiscoverTopic>) {

        // A non-empty page is appended and paging stays open; an empty page marks the end and
        // stops further load-more calls.
        if (topics.size > 0) {
            adapter!!.addTopics(topics)
            adapter!!.setEnableLoadMore(true)

        } else {
            adapter!!.loadMoreEnd()
            adapter!!.setEnableLoadMore(false)
        }
        // Runs in both branches, so an empty page still clears the spinner or footer.
        finishRefreshing()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLoadMoreRequested() {
        // Pull-to-refresh is blocked while a page loads and is restored in finishRefreshing.
        swipeRefreshLayout.setEnabled(false)
        isLoadingMore = 1
        // The counter is advanced before the delayed call, so the request after page 1 asks for
        // page 2.
        pageNumber++
        Handler().postDelayed({ loadPageWithAuth(pageNumber) }, 600)
    }

    override fun onRefresh() {

        refreshData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the fragment becomes visible, the token is re-read and the status bar colour
        // is restored from the flag recorded by the scroll listener.
        if (isVisibleToUser && activity != null) {
            (activity as MainActivity).checkLogin({ user: User -> token = user.token }, {
                token = ""
            })
            if (titleBarOpaque) (activity as MainActivity).setStatusBar(Color.WHITE, true) else {
                (activity as MainActivity).setStatusBar(Color.TRANSPARENT, false)
            }
        }
    }
}
