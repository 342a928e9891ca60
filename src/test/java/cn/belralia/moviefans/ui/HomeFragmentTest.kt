/*
 * Robolectric tests for the home tab. Categories from the server become both a tab strip and the
 * pages of a ViewPager, and tab selection drives the pager and the toolbar's look. home() launches
 * MainActivity and takes fragment 0, and v is a non-null findViewById shortcut. The tests check
 * that page 0 is the recommend page and that later pages carry a typeId argument. They also check
 * that moving to a category page and back to page 0 swaps the toolbar color and search icon, and
 * that the tab strip follows the pager.
 */
package cn.belralia.moviefans.ui

import android.graphics.drawable.ColorDrawable
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.SearchActivity
import cn.belralia.moviefans.ui.adapter.TabItemAdapter
import cn.belralia.moviefans.ui.fragment.HomeFragment
import cn.belralia.moviefans.ui.fragment.RecommendFragment
import cn.belralia.moviefans.ui.fragment.TypeListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeFragmentTest : Harness() {
    private fun home() = launch<MainActivity>().getFragments()[0] as HomeFragment
    private fun <T : View> View.v(id: Int) = findViewById<T>(id)!!

    @Test
    fun typesBecomeTabsAndPages() { // 13
        val home = home()
        assertEquals(listOf("推荐", "电影", "电视剧", "动漫"), (home.view!!.v<RecyclerView>(R.id.tabListView).adapter as TabItemAdapter).data)
        assertEquals(4, home.view!!.v<ViewPager>(R.id.viewPager).adapter!!.count)
        assertTrue(home.fragments[0] is RecommendFragment)
        assertEquals(2, (home.fragments[2] as TypeListFragment).arguments!!.getInt("typeId"))
    }

    @Test
    fun tabTapSwitchesCategoryAndHeader() { // 14
        val v = home().view!!
        val tabs = v.v<RecyclerView>(R.id.tabListView)
        click(tabs.findViewHolderForAdapterPosition(2)!!.itemView)
        assertEquals(2, v.v<ViewPager>(R.id.viewPager).currentItem)
        // On a category page the toolbar is opaque white with the black search icon. Back on page
        // 0 the color is 0, which is fully transparent, and the other icon returns.
        assertEquals(0xffffffff.toInt(), (v.v<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(R.mipmap.tab_search_black_icon, shadowOf(v.v<ImageView>(R.id.searchIcon).drawable).createdFromResId)
        // The tapped tab's text is enlarged to 17.
        assertEquals(17f, tabs.findViewHolderForAdapterPosition(2)!!.itemView.v<TextView>(R.id.tab_text).textSize)
        v.v<ViewPager>(R.id.viewPager).currentItem = 0
        settle(300)
        assertEquals(0, (v.v<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(R.mipmap.tab_search_icon, shadowOf(v.v<ImageView>(R.id.searchIcon).drawable).createdFromResId)
    }

    @Test
    fun searchOpensSearchPage() { // 15
        click(home().view!!.v<View>(R.id.searchLay))
        assertEquals(SearchActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun pageWhoseTabIsOffTheStripScrollsItIn() {
        val v = home().view!!
        val tabs = v.v<RecyclerView>(R.id.tabListView)
        (tabs.layoutParams as LinearLayout.LayoutParams).apply { weight = 0f; width = tabs.getChildAt(0).width }
        tabs.requestLayout()
        settle(300)
        v.v<ViewPager>(R.id.viewPager).currentItem = 3
        settle(300)
        assertEquals(3, (tabs.layoutManager as LinearLayoutManager).findLastVisibleItemPosition())
    }
}
