/*
 * Shows the Home recommend page as a two-row list: a banner row filled by showAds and a topic feed
 * row filled by showTopics. While the list scrolls, it tells the parent HomeFragment to switch its
 * header once the list passes 186dp, so the header follows the banner. Topics are requested once
 * per view creation with loadHomeTopic(1, 20).
 */
package cn.belralia.moviefans.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.belralia.junecore.base.BaseMvpFragment
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.Ad
import cn.belralia.moviefans.model.entity.RecommendType
import cn.belralia.moviefans.model.entity.Topic
import cn.belralia.moviefans.mvp.contract.TopicContract
import cn.belralia.moviefans.mvp.model.RecommendModel
import cn.belralia.moviefans.mvp.presenter.RecommendPresenter
import cn.belralia.moviefans.ui.adapter.RecommendAdapter
import kotlinx.android.synthetic.main.fragment_recommend.*

/**
 * 首页推荐（Home 第 0 页）：轮播图加专题信息流
 */
class RecommendFragment : BaseMvpFragment<RecommendPresenter>(), TopicContract.TopicView {

    private val recommendTypes: MutableList<RecommendType> = ArrayList()
    private var adapter: RecommendAdapter? = null
    // headerSnapped remembers the state last sent to Home, so Home is called only when that state
    // changes.
    private var headerSnapped = false

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_recommend, container, false)
    }

    override fun initPresenter() {
        presenter = RecommendPresenter(RecommendModel(), this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        recommendList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // Row 0 is the banner (empty until the ads arrive), row 1 the feed of topics; a view made
        // again starts afresh.
        recommendTypes.clear()
        recommendTypes.add(RecommendType(0))
        recommendTypes.add(RecommendType(1))
        adapter = RecommendAdapter(recommendTypes)
        recommendList.adapter = adapter
        // This page keeps Home's header transparent over the banner until the list scrolls past it.
        val home = parentFragment as? HomeFragment
        // The parent is looked up once, at creation. Without a HomeFragment parent, the header is
        // never touched.
        home?.firstTabSelected = true
        recommendList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // 186dp is converted to pixels for the current screen, e.g. 558 px at density 3,
                // so an offset of 600 px counts as snapped.
                val snapped = recommendList.computeVerticalScrollOffset() > DimenUtil.dp2px(186f)
                // Calls go out only on a flip and only once Home has its tabAdapter. Until then
                // the state is not recorded, so the first scroll after the adapter appears still
                // reports.
                if (home != null && home.tabAdapter != null && snapped != headerSnapped) {
                    headerSnapped = snapped
                    home.setTransparentHeader(snapped)
                    home.updateNavigation(true)
                }
            }
        })
        presenter.loadHomeTopic(1, 20)
    }

    override fun showAds(ads: List<Ad>) {
        // A new RecommendType replaces row 0 and only that row is redrawn; the feed row stays as
        // it is.
        recommendTypes[0] = RecommendType(0, ads)
        adapter!!.notifyItemChanged(0)
    }

    override fun showTopics(topics: List<Topic>) {
        // The feed is cleared first, so each call replaces the topics instead of adding to them.
        adapter!!.clearFeed()
        adapter!!.addFeedTopics(topics.toMutableList())
    }
}
