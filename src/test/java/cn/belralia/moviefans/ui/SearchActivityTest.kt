/*
 * Drives SearchActivity end to end through the shared Harness: a test launches the screen into
 * `a`, types a word and taps search, then checks the result adapter's names, the row views and the
 * requests the fake server logged. Every view helper reads from `a`, so each test must assign it
 * before touching views. Assigning it again, as `historyRerun` does, points the helpers at the new
 * instance. `searches` keeps only keyword-search requests, so paging is checked from the query
 * each request carried.
 */
package cn.belralia.moviefans.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.ui.activity.SearchActivity
import cn.belralia.moviefans.ui.adapter.SearchResultAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchActivityTest : Harness() {
    /**
     * Set by each test through `launch()`; the helpers below fail with an uninitialised-property
     * error if a test forgets.
     */
    lateinit var a: SearchActivity

    fun <T : View> v(id: Int): T = a.findViewById<T>(id)!!
    fun View.text(id: Int) = f<TextView>(id).text.toString()
    /**
     * `findViewHolderForAdapterPosition` only finds rows that are laid out, so the `!!` fails the
     * test for a position that is not on screen.
     */
    fun View.row(i: Int) = (this as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    fun list(id: Int) = v<RecyclerView>(id)
    fun results() = (list(R.id.resultList).adapter as SearchResultAdapter).data.map { it.name }
    /**
     * Tests slice this list by position with `drop(2)`, so they rely on the server log keeping
     * requests in the order they were sent.
     */
    fun searches() = server.requests().filter { "/api/search?" in it }
    fun search(word: String) {
        v<EditText>(R.id.searchEdit).setText(word)
        click(v(R.id.searchBtn))
    }
    /**
     * Fails unless some activity was started and that activity is PlayerActivity; the intent is
     * returned so callers can read its extras.
     */
    fun played() = nextStarted()!!.also { assertEquals(PlayerActivity::class.java.name, it.component!!.className) }

    @Test // 83
    fun hotSearchOnTap() {
        a = launch()
        // Row 0 of the hot list shows index "1", so the shown index is the position plus one.
        val hot = list(R.id.hotList).row(0)
        assertEquals("1", hot.text(R.id.wordIndex))
        assertEquals("星际回声", hot.text(R.id.hotWord))
        click(hot)
        assertEquals("星际回声", v<EditText>(R.id.searchEdit).text.toString())
        // Tapping a hot word fills the field, hides the home layout and runs the search, without
        // the search button being pressed.
        assertEquals(View.GONE, v<View>(R.id.searchHomeLay).visibility)
        assertEquals(listOf("星际回声"), results())
    }

    @Test // 84; a new search pages again after the last one reached its end
    fun keywordSearchPaged() {
        a = launch()
        search("剧情")
        assertEquals(listOf("长江往事", "归途", "雪国来信"), results())
        assertEquals("地区：大陆", list(R.id.resultList).row(0).text(R.id.playArea))
        // There are three results, so position 3 lies past them at the list end and may ask for
        // the next page. Scrolling there twice shows that once page 2 has been loaded, no page 3
        // is requested.
        for (i in 1..2) {
            list(R.id.resultList).scrollToPosition(3)
            settle()
        }
        // `substringAfterLast('&')` keeps only the last query parameter, so this holds only while
        // `page` is the final parameter of the URL.
        assertEquals(listOf("page=1", "page=2"), searches().map { it.substringAfterLast('&') })
        // Searching the same word again must start over at page 1 and page again, even though the
        // previous search hit its end; `drop(2)` skips the two earlier requests.
        search("剧情")
        list(R.id.resultList).scrollToPosition(3)
        settle()
        assertEquals(listOf("page=1", "page=2"), searches().drop(2).map { it.substringAfterLast('&') })
    }

    @Test // rules: an empty field sends nothing; no hits shows the empty message
    fun emptyFieldAndNoHits() {
        a = launch()
        // A field holding only spaces counts as empty: no request goes out and the home layout
        // stays visible.
        search("  ")
        assertEquals(0, searches().size)
        assertEquals(View.VISIBLE, v<View>(R.id.searchHomeLay).visibility)
        search("无此片")
        assertEquals("没有找到相关影片", toast())
        // With no hits, the toast appears and the result adapter holds zero items.
        assertEquals(0, list(R.id.resultList).adapter!!.itemCount)
    }

    @Test // 85; a repeated word moves to the front
    fun historyRerun() {
        a = launch()
        search("剧情")
        search("日本")
        // Repeating "剧情" moves it to the front instead of adding a second entry, so after the
        // relaunch the history lists it first and "日本" second.
        search("剧情")
        a = launch()
        val his = list(R.id.historyList)
        assertEquals(listOf("剧情", "日本"), (0..1).map { his.row(it).text(R.id.search_word) })
        // Row 1 is "日本"; tapping it reruns that search, which yields the three titles below.
        click(his.row(1))
        assertEquals(listOf("夏日列车", "雪国来信", "星野物语"), results())
    }

    @Test // 86
    fun playsResultOrEpisode() {
        a = launch()
        search("长安夜话")
        val row = list(R.id.resultList).row(0)
        click(row)
        // Tapping the row or its play button opens the player with the result's id (201) and no
        // episode check.
        assertEquals(201, played().getIntExtra("id", 0))
        click(row.f(R.id.playBtn))
        assertEquals(201, played().getIntExtra("id", 0))
        // In the inline strip the episode sent equals the row position: row 2 sends `num` 2.
        click(row.f<RecyclerView>(R.id.episodeList).row(2))
        val ep = played()
        assertEquals(201, ep.getIntExtra("id", 0))
        assertEquals(2, ep.getIntExtra("num", -1))
    }

    @Test // 87
    fun allEpisodesPopup() {
        a = launch()
        search("长安夜话")
        // Position 5 of the inline strip is the "更多" cell rather than an episode; tapping it opens
        // a popup listing all episodes.
        val more = list(R.id.resultList).row(0).f<RecyclerView>(R.id.episodeList).row(5)
        assertEquals("更多", more.text(R.id.episode_num))
        click(more)
        val popup = shadowOf(app).latestPopupWindow
        assertEquals("长安夜话", popup.contentView.text(R.id.movie_name))
        val eps = popup.contentView.f<RecyclerView>(R.id.episode_list)
        // The popup holds all 8 episodes, and the row position again equals the episode number:
        // row 7 plays `num` 7.
        assertEquals(8, eps.adapter!!.itemCount)
        click(eps.row(7))
        val ep = played()
        assertEquals(listOf(201, 7), listOf("id", "num").map { ep.getIntExtra(it, -1) })
        // Choosing an episode in the popup must also dismiss it.
        assertFalse(popup.isShowing)
    }

    @Test // a row bound again, as on recycling, shows only its own result's fields and episodes
    fun reboundRowTakesNewResult() {
        a = launch()
        search("剧情")
        val adapter = list(R.id.resultList).adapter as SearchResultAdapter
        // Row 1's data becomes a copy of row 0 with area, play-sum text, detail and plays all
        // null, so binding it can only clear what row 0 set.
        adapter.data[1] = adapter.data[0].copy(area = null, sourcePlaySumText = null, detail = null, plays = null)
        val row = list(R.id.resultList).findViewHolderForAdapterPosition(0) as BaseViewHolder
        val fields = listOf(R.id.playActor, R.id.playCate, R.id.playArea, R.id.playNum)
        // Binding the holder already showing position 0 with position 1's data imitates recycling:
        // the four fields must turn INVISIBLE and the episode list must lose its adapter.
        adapter.bindViewHolder(row, 1)
        assertEquals(List(4) { View.INVISIBLE }, fields.map { row.getView<View>(it).visibility })
        assertNull(row.getView<RecyclerView>(R.id.episodeList).adapter)
        // Binding position 0 again must make all four fields VISIBLE, so the fields are reset both
        // ways on each bind.
        adapter.bindViewHolder(row, 0)
        assertEquals(List(4) { View.VISIBLE }, fields.map { row.getView<View>(it).visibility })
    }
}
