/*
 * Drives the tab at index 2 of the main screen through the shared Harness. Each test first seeds
 * state: a login, a favourite posted straight to the test server, rows written to the local
 * database, or a connected Wi‑Fi network set on the shadowed ConnectivityManager. Only then does
 * it open the tab, so the tab loads from that state. The tests read the header texts or the first
 * row of a list, then click a view and check which activity was started and with which extras.
 * open must run before text or first, because both read the page it stores.
 */
package cn.belralia.moviefans.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.model.entity.MineData
import cn.belralia.moviefans.ui.activity.CacheActivity
import cn.belralia.moviefans.ui.activity.CacheFinishActivity
import cn.belralia.moviefans.ui.activity.CachingActivity
import cn.belralia.moviefans.ui.activity.FavoriteActivity
import cn.belralia.moviefans.ui.activity.HistoryActivity
import cn.belralia.moviefans.ui.activity.LoginActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.ui.activity.ProfileActivity
import cn.belralia.moviefans.ui.activity.SettingActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class MeFragmentTest : Harness() {
    /**
     * Set only by open; reading it before open throws UninitializedPropertyAccessException.
     */
    lateinit var page: View

    fun open(): View {
        page = openTab(2)
        return page
    }

    fun text(id: Int) = page.f<TextView>(id).text.toString()
    /**
     * Returns child 0 of the list, which is null when the list has laid out no rows, so callers
     * rely on open having populated it.
     */
    fun first(list: Int) = page.f<RecyclerView>(list).getChildAt(0)

    @Test // 31
    fun showsUserHeader() {
        // The login has to happen before open so that the header is built for a signed-in user.
        val user = login()
        open()
        // The expected name comes from the test server's stored profile for this user, not from a
        // literal, so it follows whatever the server seeds.
        assertEquals(server.profile(user.userid).get("name").asString, text(R.id.nickName))
        assertEquals(app.getString(R.string.default_intro), text(R.id.userIntro))
    }

    @Test // 32
    fun opensProfileWhenLoggedIn() {
        login()
        open()
        click(page.f(R.id.userHeader))
        // The profile screen receives the header's data as a serializable MineData under "mine",
        // and its name must match what the header shows.
        val mine = started(ProfileActivity::class.java).getSerializableExtra("mine") as MineData
        assertEquals(text(R.id.nickName), mine.name)
    }

    @Test // rule: a guest gets the login prompt and no profile request
    fun guestSeesLoginPrompt() {
        open()
        assertEquals(app.getString(R.string.click_login), text(R.id.nickName))
        // A guest must not trigger any call to the user info endpoint; the check scans every
        // request the test server recorded.
        assertFalse(server.requests().any { it.contains("/api/user/info") })
        click(page.f(R.id.loginLayout))
        started(LoginActivity::class.java)
    }

    @Test // 33
    fun showsFavourites() {
        val user = login()
        // The favourite is added over HTTP with the user's bearer token before the tab opens, so
        // the favourites list finds movie 101 on the server; close releases the response.
        val body = FormBody.Builder().add("type", "1").add("ids", "101").build()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/collect/add")
                .header("Authorization", "Bearer " + user.token).post(body).build()).execute().close()
        open()
        assertEquals("星际回声", first(R.id.likeListView).f<TextView>(R.id.movie_title).text.toString())
        click(first(R.id.likeListView))
        assertEquals(101, started(PlayerActivity::class.java).getIntExtra("id", 0))
    }

    @Test // 34
    fun showsHistory() {
        // History is written straight into the local DAO, with no server involved; clicking the
        // row must open the player with the same id, 102.
        DbManager.getInstance().movieHistoryDao.insert(MovieHistory().apply { movidId = 102; name = "长江往事"; percent = 40 })
        open()
        assertEquals("长江往事", first(R.id.historyListView).f<TextView>(R.id.movie_title).text.toString())
        click(first(R.id.historyListView))
        assertEquals(102, started(PlayerActivity::class.java).getIntExtra("id", 0))
    }

    @Test // 35
    fun showsCachingAndCachedMovies() {
        // A connected Wi‑Fi network is made active before any download rows exist, so the tab
        // opens with that network state already in place.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val db = DbManager.getInstance()
        // Movie 103 has a single episode with status 3 and is expected in the nested cached list.
        // Movie 104 has a status -1 episode with a stream URL on the test server and is expected
        // in the caching row as "城市之光(1)".
        db.movieDownloadDao.insert(MovieDownload().apply { movidId = 103; name = "夏日列车" })
        db.videoDownloadDao.insert(VideoDownload().apply { videoId = 1031; movidId = 103; status = 3 })
        db.movieDownloadDao.insert(MovieDownload().apply { movidId = 104; name = "城市之光" })
        db.videoDownloadDao.insert(VideoDownload().apply {
            videoId = 1041; movidId = 104; name = "城市之光"; esp = "1"; status = -1; source = 8
            playUrl = server.baseUrl() + "stream/1041/HD.m3u8"
        })
        open()
        // Lets asynchronous loading settle for up to 3000 ms before any row is read.
        settle(3000)
        val row = page.f<RecyclerView>(R.id.cacheListView)
        assertEquals("城市之光(1)", row.f<TextView>(R.id.cachingItem).text.toString())
        // The cached movies sit in a RecyclerView nested inside the cache list, so the lookup runs
        // against the outer list.
        val cached = row.f<RecyclerView>(R.id.cached_list_view).getChildAt(0)
        assertEquals("夏日列车", cached.f<TextView>(R.id.movie_title).text.toString())
        // The outer list's first child opens CachingActivity, while the nested cached item opens
        // CacheFinishActivity with the movie name as "title".
        click(row.getChildAt(0))
        started(CachingActivity::class.java)
        click(cached)
        assertEquals("夏日列车", started(CacheFinishActivity::class.java).getStringExtra("title"))
    }

    @Test // 36
    fun rowHeadersOpenFullLists() {
        // No login is needed; the section headers open their full-list activities for a guest too.
        open()
        click(page.f(R.id.cache_list_layout))
        started(CacheActivity::class.java)
        click(page.f(R.id.history_list_layout))
        started(HistoryActivity::class.java)
        click(page.f(R.id.like_list_layout))
        started(FavoriteActivity::class.java)
    }

    @Test // 37
    fun opensSettings() {
        open()
        click(page.f(R.id.settingLayout))
        started(SettingActivity::class.java)
    }
}
