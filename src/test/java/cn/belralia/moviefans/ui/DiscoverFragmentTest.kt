/*
 * Robolectric tests for the discover tab, opened as tab 1 of the main screen, covering its banner,
 * the horizontal strip of heads and the vertical list of topics as filled from the test server.
 * Every test calls open() first, because page holds the tab's root view and the lookup helpers v,
 * heads and topics all read from it; calling them earlier fails on the uninitialized lateinit.
 * Network effects are checked by counting recorded server requests that contain a path and page
 * query. Refresh and recycling are driven directly, through reflection and explicit bindViewHolder
 * calls, rather than through gestures.
 */
package cn.belralia.moviefans.ui

import android.graphics.drawable.BitmapDrawable
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.User
import cn.belralia.moviefans.model.entity.DiscoverTopic
import cn.belralia.moviefans.model.entity.Ad
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.ui.activity.SearchActivity
import cn.belralia.moviefans.ui.activity.SpecialActivity
import cn.belralia.moviefans.ui.activity.WebActivity
import cn.belralia.moviefans.ui.adapter.DiscoverPlayListAdapter
import cn.belralia.moviefans.ui.adapter.DiscoverPlayListItemAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import cn.belralia.moviefans.ui.adapter.DiscoverHeadListAdapter
import cn.belralia.moviefans.ui.fragment.DiscoverFragment
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.annotation.Config

class DiscoverFragmentTest : Harness() {
    lateinit var page: View

    fun open(): View {
        page = openTab(1)
        return page
    }

    fun <T : View> v(id: Int): T = page.f(id)
    fun heads() = v<RecyclerView>(R.id.headerListView)
    fun topics() = v<RecyclerView>(R.id.verListView)
    fun text(parent: View, id: Int) = parent.f<TextView>(id).text.toString()
    /**
     * Callers end their patterns with "&", so that page=1 does not also match page=10 and above.
     */
    fun hits(q: String) = server.requests().count { it.contains(q) }

    @Test // 24
    fun loadsBannerHeadsAndTopics() {
        open()
        assertEquals("日系治愈", v<TextView>(R.id.banner_title).text.toString())
        assertEquals(15, heads().adapter!!.itemCount)
        assertEquals("本周必看", text(heads().getChildAt(0), R.id.header_name))
        assertEquals(120, (heads().getChildAt(0).f<ImageView>(R.id.header_cover).drawable as BitmapDrawable).bitmap.width)
        assertEquals(3, topics().adapter!!.itemCount)
        assertEquals("追剧日历", text(topics().getChildAt(0), R.id.play_list_name))
        assertEquals("6部", text(topics().getChildAt(0), R.id.plist_count))
    }

    @Test // rule: a stored token is sent (a stale one is refused); a fresh login loads
    fun tokenSentOnlyWhenLoggedIn() {
        // The saved user carries a token the server refuses, so both lists stay empty at first;
        // after login() stores a fresh user, reopening the tab loads 15 heads and 3 topics.
        DbManager.getInstance().userHelper.saveUser(User().apply { userid = "1"; token = "stale" })
        open()
        assertEquals(0, heads().adapter!!.itemCount)
        assertEquals(0, topics().adapter!!.itemCount)
        login()
        open()
        assertEquals(15, heads().adapter!!.itemCount)
        assertEquals(3, topics().adapter!!.itemCount)
    }

    fun pull() {
        // Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh on it, so
        // the fragment's refresh path runs without simulating a drag; settle() then lets the
        // requests complete.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(v(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    @Test // 25; the banner keeps one timer however often it is bound again
    fun pullRefreshesFromPageOne() {
        open()
        pull()
        // There are two page-one requests of each kind: one from open() and one from the pull.
        assertEquals(2, hits("topics?page=1&"))
        assertEquals(2, hits("heads?page=1&"))
        assertEquals(3, topics().adapter!!.itemCount)
        // The emptied strip stands at its end, so page 2 comes too.
        assertEquals(16, heads().adapter!!.itemCount)
        pull()
        // The second pull binds the banner again. Exactly one page turn while settling for 4000
        // shows that rebinding did not add a second timer next to the first.
        var turns = 0
        v<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) { turns++ }
        })
        settle(4000)
        assertEquals(1, turns)
    }

    @Test // a banner bound again with more pages turns to the new ones
    fun bannerBoundAgainWithMorePages() {
        open()
        // With no item animator, the change that showAds makes to this list is not animated when
        // the pager is read.
        v<RecyclerView>(R.id.recyclerView).itemAnimator = null
        ((page.context as MainActivity).getFragments()[1] as DiscoverFragment).showAds((1..3).map { Ad(server.baseUrl(), "", "第${it}页") })
        settle()
        v<ViewPager>(R.id.view_pager).currentItem = 2
        assertEquals("第3页", v<TextView>(R.id.banner_title).text.toString())
    }

    @Test // a head cover bound again keeps its image when the load for its last item ends later
    fun headCoverBoundAgainKeepsItsImage() {
        open()
        val holder = heads().findViewHolderForAdapterPosition(0) as BaseViewHolder
        val cover = holder.itemView.f<ImageView>(R.id.header_cover)
        val shown = (cover.drawable as BitmapDrawable).bitmap
        (heads().adapter as DiscoverHeadListAdapter).bindViewHolder(holder, 14)
        (heads().adapter as DiscoverHeadListAdapter).bindViewHolder(holder, 0)
        settle()
        assertSame(shown, (cover.drawable as BitmapDrawable).bitmap)
    }

    @Test // 26 + rule: an empty page ends load-more
    fun loadsMoreTopicsUntilEmptyPage() {
        open()
        val list = v<RecyclerView>(R.id.recyclerView)
        // Scrolling the outer list to position 3 reaches the end of the three topics and asks for
        // page 2, which adds one topic, giving 4.
        list.scrollToPosition(3)
        settle()
        assertEquals(4, topics().adapter!!.itemCount)
        // Two more scrolls follow. Page 3 is asked for once, and because it comes back empty,
        // load-more stops, so page 4 is never requested.
        list.scrollToPosition(3)
        settle()
        list.scrollToPosition(3)
        settle()
        assertEquals(1, hits("topics?page=3&"))
        assertEquals(0, hits("topics?page=4&"))
    }

    @Test // 27; rule: an empty page ends it
    @Config(qualifiers = "w300dp")
    fun loadsMoreHeadsAtEndOfStrip() {
        open()
        assertEquals(0, hits("heads?page=2&"))
        heads().scrollBy(5000, 0)
        settle()
        assertEquals(1, hits("heads?page=2&"))
        assertEquals(16, heads().adapter!!.itemCount)
        // Each round steps back 50 px and then scrolls to the end again, so the end is reached
        // anew. The first round asks for page 3, and the second must not ask for page 4 once page
        // 3 has ended loading.
        repeat(2) {
            heads().scrollBy(-50, 0)
            heads().scrollBy(5000, 0)
            settle()
        }
        assertEquals(1, hits("heads?page=3&"))
        assertEquals(0, hits("heads?page=4&"))
    }

    @Test // 28
    fun opensBannerHeadAndTopicTitle() {
        open()
        val banner = v<ViewPager>(R.id.view_pager)
        click(banner.getChildAt(0))
        assertEquals(3, started(SpecialActivity::class.java).getIntExtra("id", 0))
        banner.currentItem = 1
        click(banner.getChildAt(1))
        assertEquals(server.baseUrl(), started(WebActivity::class.java).getStringExtra("url"))
        click(heads().getChildAt(0))
        assertEquals(1, started(SpecialActivity::class.java).getIntExtra("id", 0))
        // The topic row's title layout is clicked, not the whole row, and it opens topic 2.
        click(topics().getChildAt(0).f(R.id.play_title_layout))
        assertEquals(2, started(SpecialActivity::class.java).getIntExtra("id", 0))
    }

    @Test // 29
    fun playsFromPlayList() {
        open()
        click(topics().getChildAt(0).f<RecyclerView>(R.id.playListView).getChildAt(0))
        assertEquals(201, started(PlayerActivity::class.java).getIntExtra("id", 0))
    }

    @Test // rows bound again, as on recycling: a plain video shows no update text, a topic with no videos no list
    fun reboundRowsTakeNewItem() {
        open()
        val strip = topics().getChildAt(0).f<RecyclerView>(R.id.playListView)
        val tile = strip.findViewHolderForAdapterPosition(0) as BaseViewHolder
        assertEquals("更新至8集", text(tile.itemView, R.id.movie_update))
        (strip.adapter as DiscoverPlayListItemAdapter).bindViewHolder(tile, 3)
        assertEquals("", text(tile.itemView, R.id.movie_update))
        val adapter = topics().adapter as DiscoverPlayListAdapter
        // The data-class copy gives the first topic an empty videoList. Rebinding row 0 must then
        // remove the inner strip's adapter rather than keep the old videos.
        adapter.data[0] = (adapter.data[0] as DiscoverTopic).copy(videoList = mutableListOf())
        adapter.bindViewHolder(topics().findViewHolderForAdapterPosition(0) as BaseViewHolder, 0)
        assertNull(strip.adapter)
    }

    @Test // 30
    fun opensSearch() {
        open()
        click(v(R.id.search_layout))
        started(SearchActivity::class.java)
    }
}
