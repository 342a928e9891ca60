/*
 * Builds the home screen as a swipeable pager with a synced horizontal tab strip: a fixed
 * recommend page first, then one TypeListFragment per video type that the presenter hands back
 * through a callback. The fragments list and the title list are filled in the same order, so page
 * index and tab index always match. Selecting a page switches between a transparent first-page
 * header and a white header that pushes the pager below the toolbar. setupTabs must assign
 * tabAdapter before any method that dereferences it with !! runs.
 */
package cn.belralia.moviefans.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.belralia.junecore.base.BaseMvpFragment
import cn.belralia.junecore.util.LogUtil
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.mvp.contract.HomeContract
import cn.belralia.moviefans.mvp.model.HomeModel
import cn.belralia.moviefans.mvp.presenter.HomePresenter
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.SearchActivity
import cn.belralia.moviefans.ui.adapter.MainPagerAdapter
import cn.belralia.moviefans.ui.adapter.TabItemAdapter
import kotlinx.android.synthetic.main.fragment_first.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseMvpFragment<HomePresenter>(), HomeContract.HomeView {
    /**
     * Pages for the pager, cleared and rebuilt by loadTypes, and passed by reference to
     * MainPagerAdapter.
     */
    val fragments: MutableList<Fragment> = mutableListOf<Fragment>()
    companion object

    /**
     * setupViewPager is called last because it dereferences tabAdapter, which is only assigned
     * just above.
     */
    private fun setupTabs(titles: MutableList<String>) {
        val pagerAdapter = MainPagerAdapter(childFragmentManager, fragments)
        viewPager.adapter = pagerAdapter
        tabAdapter = TabItemAdapter(titles)
        tabLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false)
        tabListView.layoutManager = tabLayoutManager
        tabListView.adapter = tabAdapter

        setupViewPager()

    }

    /**
     * Page 0 is always the recommend page. The count counter gives each type page its index among
     * type pages, so the first type gets 0 while sitting at pager position 1. An empty type list
     * still produces the single recommend tab. updateToolbarMargin and the log run once
     * loadVideoTypes returns, without waiting on the callback.
     */
    private fun loadTypes() {
        var titles = ArrayList<String>()
        fragments.clear()
        fragments.add(RecommendFragment())
        titles.add(getString(R.string.recommend))
        presenter.loadVideoTypes {
            var count = 0
            if (it.size > 0) {
                for (item in it) {
                    fragments.add(TypeListFragment.newInstance(item.categories,count,item.name,item.id))
                    titles.add(item.name)
                    count +=1
                }
            }
            setupTabs(titles)
        }
        updateToolbarMargin()
        LogUtil.debug( "fragment---HomeFragment","加载完毕")
    }

    var tabAdapter: TabItemAdapter? = null
    var tabLayoutManager: LinearLayoutManager? = null
    private fun setupViewPager() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The first-page look is used only when position is 0 and firstTabSelected is true;
            // any other case, including page 0 with the flag false, gets the white look.
            override fun onPageSelected(position: Int) {
                if (position == 0 && firstTabSelected) {
                    updateNavigation(true)
                } else {
                    updateNavigation(false)
                }
                tabAdapter!!.selectedPosition = position
                tabAdapter!!.notifyDataSetChanged()
                // shift the tab strip so the selected tab's centre moves to the middle; a tab
                // scrolled off screen has no view, so the strip only scrolls it into sight
                val tab = tabLayoutManager?.findViewByPosition(position)
                if (tab == null) tabListView.scrollToPosition(position)
                else tabListView.scrollBy(tab.left + tab.width / 2 - tabListView.width / 2, 0)
            }


        })

        // Tapping a tab jumps the pager without animation; when the page actually changes,
        // onPageSelected above updates the tab highlight and header.
        tabAdapter!!.itemCallback = { position ->
            viewPager.setCurrentItem(position, false)
        }
    }

    /**
     * Remembers which look updateNavigation chose last, so setUserVisibleHint can restore the
     * matching status bar.
     */
    private var navigationVisible: Boolean = true

    override fun initPresenter() {
        presenter = HomePresenter(HomeModel(),this)
    }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_first,container, false)
    }

    fun setToolbarColor(color: Int) {
        toolbar.setBackgroundColor(color)
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadTypes()

        searchLay.setOnClickListener {
            startActivity<SearchActivity>()
        }
    }
    override fun showMessage(msg: String?) {

    }

    override fun hideLoading() {

    }


    /**
     * When true, the first page still gets the white toolbar, dark search icon and indicator mode
     * 1.
     */
    private var transparentHeader: Boolean = false

    fun setTransparentHeader(transparent: Boolean) {
        this.transparentHeader = transparent
    }

    /**
     * Set from outside; gates the first-page look in onPageSelected.
     */
    var firstTabSelected: Boolean = false

    /**
     * Stores the value as indicatorMode, not selectedPosition: updateNavigation passes 0 for the
     * transparent look and 1 for the white look.
     */
    fun selectTab(position: Int) {
        tabAdapter!!.indicatorMode = position
        tabAdapter!!.notifyDataSetChanged()
    }

    /**
     * Black mode pairs text style 1 and the dark icon with the white toolbar.
     */
    fun updateSearchIcon(blackMode: Boolean) {
        if (blackMode) {
            tabAdapter!!.textStyle = 1
            tabAdapter!!.notifyDataSetChanged()
            searchIcon.setImageResource(R.mipmap.tab_search_black_icon)
        } else {

            tabAdapter!!.textStyle = 0
            tabAdapter!!.notifyDataSetChanged()
            searchIcon.setImageResource(R.mipmap.tab_search_icon)
        }
    }

    /**
     * First page with transparentHeader false: zero pager margin, transparent status bar and
     * toolbar, then an early return. Other pages: the pager is pushed below the status bar plus
     * the toolbar, so if getStatusBarHeight returns 72 and dp2px(44f) returns 132, the top margin
     * is 204. First page with transparentHeader true: the margin is zero but the white toolbar is
     * applied and the status bar is left unchanged.
     */
    fun updateNavigation(isFirstPage: Boolean) {
        val lp = viewPager.layoutParams as FrameLayout.LayoutParams
        this.navigationVisible = isFirstPage
        if (isFirstPage) {
            lp.setMargins(0, 0, 0, 0)

            if (!transparentHeader) {
                (activity as MainActivity).setStatusBar(Color.TRANSPARENT, false)
                setToolbarColor(resources.getColor(R.color.c00000000))
                updateSearchIcon(false)
                selectTab(0)
                return
            }
        } else {
            (activity as MainActivity).setStatusBar(Color.WHITE, true)
            lp.setMargins(0, (activity as MainActivity).getStatusBarHeight() + DimenUtil.dp2px(44f), 0, 0)
        }

        setToolbarColor(resources.getColor(R.color.cffffff))
        updateSearchIcon(true)
        selectTab(1)
    }

    /**
     * Moves the toolbar down by the status bar height so it sits beneath the status bar.
     */
    fun updateToolbarMargin() {
        val lp = toolbar.layoutParams as FrameLayout.LayoutParams
        lp.setMargins(0, (activity as MainActivity).getStatusBarHeight(), 0, 0)
    }

    /**
     * Skipped while no activity is attached. Otherwise it reapplies the status bar style that
     * matches transparentHeader and navigationVisible each time this fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && activity != null) {
            if (!transparentHeader && navigationVisible) {
                (activity as MainActivity).setStatusBar(Color.TRANSPARENT, false)
            } else {
                (activity as MainActivity).setStatusBar(Color.WHITE, true)
            }
        }
    }
}
