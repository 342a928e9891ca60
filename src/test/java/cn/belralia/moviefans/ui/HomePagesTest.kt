/*
 * Robolectric tests for the pages inside the home tab: the recommend page, with a banner and a
 * feed of topic rows in two layouts, and a category page, with filter chips over a paged movie
 * grid. page(i) launches a fresh MainActivity, switches the home pager to i, settles and returns
 * that page fragment's view. The View extension helpers walk RecyclerView holders by adapter
 * position. opened() asserts the class of the next started activity before returning its id extra.
 * Requests are checked by matching query fragments in the server's recorded request log.
 */
package cn.belralia.moviefans.ui

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.Ad
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.ui.activity.SpecialActivity
import cn.belralia.moviefans.ui.adapter.FeedPlayListAdapter
import cn.belralia.moviefans.ui.adapter.RecommendFeedAdapter
import cn.belralia.moviefans.ui.adapter.SixListAdapter
import cn.belralia.moviefans.ui.fragment.HomeFragment
import com.chad.library.adapter.base.BaseViewHolder
import cn.belralia.moviefans.ui.fragment.RecommendFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.Config

class HomePagesTest : Harness() {
    fun page(i: Int): View {
        val home = launch<MainActivity>().getFragments()[0] as HomeFragment
        home.view!!.f<ViewPager>(R.id.viewPager).currentItem = i
        settle()
        return home.fragments[i].view!!
    }

    fun View.text(id: Int) = f<TextView>(id).text.toString()
    fun View.row(i: Int) = (this as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    fun View.feed() = f<RecyclerView>(R.id.feedListView)
    fun View.grid() = f<RecyclerView>(R.id.movielistView)
    /**
     * Collects the title of every grid item in adapter order. Each position must have a holder, so
     * only items that are laid out can be read.
     */
    fun View.titles() = (0 until grid().adapter!!.itemCount).map { grid().row(it).text(R.id.movie_title) }
    /**
     * Fails unless the next started activity is cls, then returns its id extra, or 0 when the
     * extra is absent.
     */
    fun opened(cls: Class<*>) = nextStarted()!!.also { assertEquals(cls.name, it.component!!.className) }.getIntExtra("id", 0)
    /**
     * Each row of the filter list holds its own horizontal list of values, and value picks one
     * chip inside it.
     */
    fun View.chip(row: Int, value: Int) = f<RecyclerView>(R.id.filter_listview).row(row).f<RecyclerView>(R.id.cate_listview).row(value)

    @Test // 16
    fun bannerAndTopicRows() {
        val p = page(0)
        val banner = p.f<ViewPager>(R.id.view_pager)
        assertEquals(2, banner.adapter!!.count)
        // The expected title is chosen by the pager's current item, so the check holds whichever
        // banner page is showing.
        assertEquals(listOf("星际回声 独家首映", "追剧日历")[banner.currentItem], p.text(R.id.banner_title))
        assertEquals(3, p.feed().adapter!!.itemCount)
        assertEquals("本周必看", p.feed().row(0).text(R.id.play_list_name))
        assertEquals("4部", p.feed().row(0).text(R.id.plist_count))
        assertEquals("追剧日历", p.feed().row(1).text(R.id.six_list_title))
        assertEquals(6, p.feed().row(1).f<RecyclerView>(R.id.sixListView).adapter!!.itemCount)
    }

    @Test // rule: a page whose view is made again shows its rows once
    fun pagesMadeAgainShowRowsOnce() {
        val home = launch<MainActivity>().getFragments()[0] as HomeFragment
        val pager = home.view!!.f<ViewPager>(R.id.viewPager)
        // Pages are visited out of order without smooth scrolling, so pages 0 and 1 have their
        // views made again. Each time page 0 returns, and finally for page 1, the list must hold 2
        // rows rather than a second copy added on top.
        for (i in listOf(1, 3, 1, 3, 0, 1)) {
            pager.setCurrentItem(i, false)
            settle()
            if (i == 0) assertEquals(2, home.fragments[0].view!!.f<RecyclerView>(R.id.recommendList).adapter!!.itemCount)
        }
        assertEquals(2, home.fragments[1].view!!.f<RecyclerView>(R.id.movieTypeList).adapter!!.itemCount)
    }

    @Test // a banner bound again with more ads turns to the new ones
    fun bannerBoundAgainWithMoreAds() {
        val home = launch<MainActivity>().getFragments()[0] as HomeFragment
        val p = home.fragments[0].view!!
        p.f<RecyclerView>(R.id.recommendList).itemAnimator = null
        (home.fragments[0] as RecommendFragment).showAds((1..3).map { Ad(server.baseUrl(), "", "第${it}页") })
        settle()
        p.f<ViewPager>(R.id.view_pager).currentItem = 2
        assertEquals("第3页", p.text(R.id.banner_title))
    }

    @Test // 17
    fun opensBanner() {
        click(page(0).f<ViewPager>(R.id.view_pager).getChildAt(0))
        assertEquals(101, opened(PlayerActivity::class.java))
    }

    @Test // 18
    fun opensTopicFromRowTitle() {
        val feed = page(0).feed()
        click(feed.row(0).f(R.id.play_title_layout))
        assertEquals(1, opened(SpecialActivity::class.java))
        click(feed.row(1).f(R.id.six_title_lay))
        assertEquals(2, opened(SpecialActivity::class.java))
    }

    @Test // 19
    fun playsFromFeed() {
        val feed = page(0).feed()
        click(feed.row(0).f<RecyclerView>(R.id.playListView).row(1))
        assertEquals(102, opened(PlayerActivity::class.java))
        click(feed.row(1).f<RecyclerView>(R.id.sixListView).row(0))
        assertEquals(201, opened(PlayerActivity::class.java))
    }

    @Test // rows bound again, as on recycling: a plain video shows no update text, a topic with no videos no list
    fun reboundRowsTakeNewItem() {
        val feed = page(0).feed()
        val play = feed.findViewHolderForAdapterPosition(0) as BaseViewHolder
        val six = feed.findViewHolderForAdapterPosition(1) as BaseViewHolder
        val grid = six.getView<RecyclerView>(R.id.sixListView)
        val cells = grid.adapter as SixListAdapter
        val cell = grid.findViewHolderForAdapterPosition(0) as BaseViewHolder
        val old = cell.getView<ImageView>(R.id.movie_cover).drawable
        assertEquals("更新至8集", cell.itemView.text(R.id.movie_update))
        // Item 3 gets a null img and is bound into item 0's holder. The update text must clear,
        // and the cover drawable must change rather than keep item 0's picture.
        cells.data[3] = cells.data[3].copy(img = null)
        cells.bindViewHolder(cell, 3)
        settle()
        assertEquals("", cell.itemView.text(R.id.movie_update))
        assertNotSame(old, cell.getView<ImageView>(R.id.movie_cover).drawable)
        val strip = play.getView<RecyclerView>(R.id.playListView)
        val tiles = strip.adapter as FeedPlayListAdapter
        val tile = strip.findViewHolderForAdapterPosition(0) as BaseViewHolder
        tiles.data[1] = cells.data[0]
        // The tile is bound to the replaced item 1 and then back to 0, and it must end with no
        // update text.
        tiles.bindViewHolder(tile, 1)
        tiles.bindViewHolder(tile, 0)
        assertEquals("", tile.itemView.text(R.id.movie_update))
        val topics = feed.adapter as RecommendFeedAdapter
        // Both topics lose their videos. Rebinding their holders shows a count of 0 and removes
        // both inner adapters, so no stale list remains.
        for (i in 0..1) topics.data[i] = topics.data[i].copy(videoList = mutableListOf())
        topics.bindViewHolder(play, 0)
        topics.bindViewHolder(six, 1)
        assertEquals("0部", play.itemView.text(R.id.plist_count))
        assertNull(strip.adapter)
        assertNull(grid.adapter)
    }

    @Test // 20
    fun pagedCategoryGrid() {
        val p = page(1)
        assertEquals("星际回声", p.titles()[0])
        // A large scroll of the outer list reaches its end and asks for page 2 with empty
        // valueIds, growing the grid to 7 movies.
        p.f<RecyclerView>(R.id.movieTypeList).scrollBy(0, 5000)
        settle()
        assertEquals(7, p.grid().adapter!!.itemCount)
        assertEquals(1, server.requests().count { "typeId=1&valueIds=&page=2" in it })
    }

    @Test // 21; one value per row, rows combine
    fun filtersByValues() {
        val p = page(1)
        // Chip 2 of row 0 narrows the grid to two titles. Picking chip 1 of row 1 and then chip 3
        // of row 0 replaces row 0's earlier pick, so one value per row remains. The two ids are
        // sent comma-joined, URL-encoded as %2C.
        click(p.chip(0, 2))
        assertEquals(listOf("星际回声", "深海迷踪"), p.titles())
        click(p.chip(1, 1))
        click(p.chip(0, 3))
        assertEquals(listOf("夏日列车"), p.titles())
        assertEquals(1, server.requests().count { "valueIds=13%2C21&page=1" in it })
    }

    @Test // 22
    @Config(qualifiers = "h240dp")
    fun filterSummary() {
        val p = page(1)
        click(p.chip(0, 1))
        click(p.chip(1, 3))
        val summary = p.f<RecyclerView>(R.id.filterSummary)
        assertEquals(View.GONE, summary.visibility)
        p.f<RecyclerView>(R.id.movieTypeList).scrollBy(0, 5000)
        settle(300)
        assertEquals(View.VISIBLE, summary.visibility)
        assertEquals("大陆", summary.row(0).text(R.id.filter_word))
        assertEquals(View.VISIBLE, summary.row(0).f<View>(R.id.dot_img).visibility)
        assertEquals("更早", summary.row(1).text(R.id.filter_word))
        assertEquals(View.INVISIBLE, summary.row(1).f<View>(R.id.dot_img).visibility)
    }

    @Test // 23
    fun opensMovie() {
        click(page(1).grid().row(1))
        assertEquals(102, opened(PlayerActivity::class.java))
    }
}
