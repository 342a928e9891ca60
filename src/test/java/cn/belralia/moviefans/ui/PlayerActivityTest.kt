/*
 * Runs PlayerActivity under Robolectric against the test BackendServer, with media sources
 * registered on ShadowMediaPlayer so the player can prepare them. One ActivityController is kept
 * at a time: open destroys any previous activity, builds a new one with "id" and "num" extras,
 * then waits. The p and full getters re-query the live player on every access. Helpers simulate
 * layout, seeks, network changes and event-bus listening. Tests check the URL held by
 * MediaManager, the player's numeric state, server-side favourites, database rows and the UPnP
 * controller. The @After hook destroys the activity and resets the static mobileNetworkAllowed
 * flag so no test inherits another's state.
 */
package cn.belralia.moviefans.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.belralia.junecore.bus.EventCallback
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.mvp.contract.PlayerContract
import cn.belralia.moviefans.mvp.presenter.PlayerPresenter
import cn.belralia.moviefans.server.BackendServer
import cn.belralia.moviefans.ui.activity.CacheFinishActivity
import cn.belralia.moviefans.ui.activity.LoginActivity
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.custom.view.BelraliaJZVideoPlayerStandard
import cn.jzvd.player.BasePlayerView
import cn.jzvd.player.MediaManager
import cn.jzvd.player.PlayerManager
import cn.jzvd.player.StandardPlayerView
import cn.jzvd.upnp.UpnpManager
import com.google.gson.JsonObject
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import org.fourthline.cling.UpnpServiceImpl
import java.io.File
import java.lang.reflect.Proxy
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask

class PlayerActivityTest : Harness() {
    /**
     * Holds the single live activity. open and close destroy it, so at most one player view exists
     * at a time.
     */
    private var ctl: ActivityController<PlayerActivity>? = null
    /**
     * Looked up again on every access, so after open replaces the activity it points at the new
     * activity's player.
     */
    private val p get() = ctl!!.get().findViewById<BelraliaJZVideoPlayerStandard>(R.id.videoPlayer)!!
    /**
     * Throws when no fullscreen player is set, so it is read only after entering fullscreen.
     */
    private val full get() = PlayerManager.fullscreenPlayer as BelraliaJZVideoPlayerStandard

    /**
     * For example, url(1011) gives baseUrl + "stream/1011/HD.m3u8", and url(2011, "SD") gives the
     * same path with SD.m3u8.
     */
    private fun url(ep: Int, q: String = "HD") = server.baseUrl() + "stream/$ep/$q.m3u8"

    /**
     * Robolectric's shadow media player needs MediaInfo registered for a source before it can
     * prepare it. ms sets the duration and delay sets the preparation delay, both in milliseconds.
     */
    private fun media(vararg urls: String, ms: Int = 10000, delay: Int = 0) = urls.forEach {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(ms, delay))
    }

    /**
     * Reads the server's private catalog by reflection and returns the play entry whose id
     * matches. The returned JsonObject is the server's own object, so editing it changes what the
     * server serves.
     */
    private fun ep(id: Int) = (BackendServer::class.java.getDeclaredField("catalog").apply { isAccessible = true }.get(server) as JsonObject)
            .getAsJsonArray("videos").flatMap { it.asJsonObject.getAsJsonArray("plays") }.map { it.asJsonObject }.first { it["id"].asInt == id }

    private fun open(id: Int, num: Int = 0, wait: Long = 1500): PlayerActivity {
        ctl?.destroy()
        // setup runs the activity through create, start and resume. The wait then lets network and
        // player callbacks finish.
        ctl = Robolectric.buildActivity(PlayerActivity::class.java, Intent(app, PlayerActivity::class.java).putExtra("id", id).putExtra("num", num)).setup()
        settle(wait)
        return ctl!!.get()
    }

    private fun PlayerActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun row(rv: RecyclerView, i: Int): View {
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its holders. Without
        // this, findViewHolderForAdapterPosition returns null and the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun panelRow(i: Int) = row(p.selectPanel.findViewById(cn.jzvd.R.id.recycler_view)!!, i)

    /**
     * Registers a bus callback for the event name and returns a list that collects each payload.
     * It must be called before the action that posts the event.
     */
    private fun heard(event: String) = mutableListOf<Any?>().also { l ->
        EventBus.getInstance().register(event, object : EventCallback<Any> {
            override fun getType() = Any::class.java
            override fun onEvent(data: Any?) { l.add(data) }
            override fun onError(t: Throwable?) {}
        })
    }

    /**
     * A null type clears the active network. The CONNECTIVITY_ACTION broadcast lets registered
     * receivers react, and the 1000 ms settle lets them finish.
     */
    private fun network(type: Int?) {
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED) })
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(1000)
    }

    private fun seekTo(percent: Int) {
        // Sets the bar and then calls onStopTrackingTouch, as a user releasing the thumb would. On
        // 10000 ms media, 50 is expected to land near 5000 ms.
        p.progressBar.progress = percent
        p.onStopTrackingTouch(p.progressBar)
        settle(500)
    }

    @After
    fun close() {
        ctl?.destroy()
        // The flag is static, so a test that allowed mobile playback would otherwise carry that
        // permission into the next test.
        StandardPlayerView.mobileNetworkAllowed = false
    }

    // 88
    @Test
    fun loadsDetailAsGuestAndWithFavourite() {
        val a = open(101)
        assertEquals("星际回声", a.text(R.id.movieTitle))
        assertEquals(6, a.findViewById<RecyclerView>(R.id.recommendList)!!.adapter!!.itemCount)
        assertEquals("收藏", a.text(R.id.likeText))
        val token = login().token
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/collect/add").header("Authorization", "Bearer $token")
                .post(FormBody.Builder().add("type", "1").add("ids", "101").build()).build()).execute()
        // Adding the favourite through the API and reopening the activity is what flips the label;
        // the first open was done as a guest.
        assertEquals("已收藏", open(101).text(R.id.likeText))
    }

    // 89
    @Test
    fun resolvesEachSourceAndLocalFile() {
        // Each triple holds a movie id, an episode index and the expected stream. Movie 202 with
        // num 1 must pick episode 2022.
        for ((id, num, u) in listOf(Triple(101, 0, url(1011)), Triple(201, 0, url(2011)), Triple(301, 0, url(3011)), Triple(202, 1, url(2022)))) {
            media(u)
            open(id, num)
            assertEquals(u, MediaManager.getInstance().currentUrl)
            assertEquals(3, p.currentState)
        }
        // A playlist file under external storage plus a download row with status 3 for video 1011
        // makes the player open the file path instead of the stream.
        val file = File(android.os.Environment.getExternalStorageDirectory(), "BelraLiaDownloads/videos/1011/local.m3u8")
        file.parentFile.mkdirs()
        file.writeText("#EXTM3U")
        DbManager.getInstance().videoDownloadDao.insert(VideoDownload().apply { videoId = 1011; movidId = 101; status = 3 })
        media(file.path)
        open(101)
        assertEquals(file.path, MediaManager.getInstance().currentUrl)
        assertEquals(3, p.currentState)
    }

    // 90
    @Test
    fun controlsPlayback() {
        media(url(1011))
        val a = open(101)
        // Two clicks on the start control move the state from 3 to 5 and back to 3.
        click(p.startLayout)
        assertEquals(5, p.currentState)
        click(p.startLayout)
        assertEquals(3, p.currentState)
        seekTo(50)
        // Half of the 10000 ms duration is 5000 ms; the upper bound of 6000 allows for playback
        // during the 500 ms settle.
        assertTrue(MediaManager.getCurrentPosition() in 5000..6000)
        click(p.fullscreenLayout)
        assertEquals(3, full.currentState)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.requestedOrientation)
        // Leaving fullscreen must clear the fullscreen player and hand the texture view back to
        // the inline player's container.
        click(full.backButton)
        assertNull(PlayerManager.fullscreenPlayer)
        assertEquals(3, p.currentState)
        assertEquals(MediaManager.getInstance().textureView.parent, p.textureViewContainer)
    }

    // 91
    @Test
    fun favouritesAndUnfavourites() {
        val a = open(101)
        click(a.findViewById(R.id.likeText)!!)
        // A guest tapping favourite is sent to login, and nothing is added.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        val user = login()
        open(101)
        click(ctl!!.get().findViewById(R.id.likeText)!!)
        assertEquals(setOf(101), server.favourites(user.userid))
        assertEquals("已收藏", ctl!!.get().text(R.id.likeText))
        // The player's own like button and the page's like label share one favourite state:
        // unliking from the player updates both the server and the label.
        click(p.likeButton)
        assertEquals(setOf<Int>(), server.favourites(user.userid))
        assertEquals("收藏", ctl!!.get().text(R.id.likeText))
    }

    // 92
    @Test
    fun queuesEpisodeDownloads() {
        // Listening starts before the activity opens so no start_download event is missed.
        val started = heard("start_download")
        val a = open(201)
        click(p.cacheButton)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cachePanel)!!.visibility)
        val grid = a.findViewById<RecyclerView>(R.id.cacheGrid)!!
        click(row(grid, 0))
        click(row(grid, 2))
        // Grid positions 0 and 2 queue videos 2011 and 2013, both with status -1, under a single
        // movie row for 201, and post one event per episode.
        assertEquals(listOf(2011L to -1, 2013L to -1), DbManager.getInstance().videoDownloadDao.loadAll().map { it.videoId.toLong() to it.status })
        assertEquals(listOf(201), DbManager.getInstance().movieDownloadDao.loadAll().map { it.movidId })
        assertEquals(2, started.size)
    }

    // 92, 78: a source-0 episode and a parser-page one download to the end and play offline
    @Test
    fun queuedEpisodesDownloadAndPlayOffline() {
        network(ConnectivityManager.TYPE_WIFI)
        launch<MainActivity>()
        for (movie in listOf(301, 202)) {
            val a = open(movie)
            click(p.cacheButton)
            click(row(a.findViewById(R.id.cacheGrid)!!, 0))
        }
        // After the settle, each download has status 3, and every non-comment line of its local
        // playlist names a file that exists.
        settle(3000)
        for (id in listOf(3011, 2021)) {
            assertEquals(3, MovieDownloadManager.getInstance().getDownloadById(id)!!.status)
            val segments = File(cn.jzvd.download.manager.DownloadManager.getInstance().getLocalPath(id.toLong())).readLines().filter { !it.startsWith("#") }
            assertTrue(segments.isNotEmpty() && segments.all { File(it).exists() })
        }
        val finish = launch<CacheFinishActivity>("id" to 202, "title" to "首尔咖啡馆")
        // The finished-downloads screen starts a player intent. That intent is replayed into a new
        // PlayerActivity, with the local path registered as media first, and the player must play
        // the local file.
        click(finish.findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(0)!!.itemView)
        val local = cn.jzvd.download.manager.DownloadManager.getInstance().getLocalPath(2021)
        media(local)
        ctl!!.destroy()
        ctl = Robolectric.buildActivity(PlayerActivity::class.java, started(PlayerActivity::class.java)).setup()
        settle()
        assertEquals(local, MediaManager.getInstance().currentUrl)
    }

    // 18: a tools answer that wraps an mp4 address plays what follows its url parameter
    @Test
    fun toolsAnswerWrappingMp4PlaysItsAddress() {
        val mp4 = server.baseUrl() + "v/2021.mp4?sign=1"
        media(url(2021), mp4)
        val a = open(202)
        val answer = """{"code":1000,"data":{"url":"${URLEncoder.encode(server.baseUrl() + "parse?type=mp4&url=" + mp4, "UTF-8")}"}}"""
        // The proxy answers every call on the model interface with the canned JSON. The presenter
        // must then play the mp4 address found after url=, including that address's own sign
        // query.
        val model = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerContract.PlayerModelApi::class.java)) { _, _, _ -> Observable.just(answer) }
        PlayerPresenter(model as PlayerContract.PlayerModelApi, a).loadToolsPlay("""{"id":"2021"}""")
        settle()
        assertEquals(mp4, MediaManager.getInstance().currentUrl)
    }

    // 93
    @Test
    fun choosesEpisode() {
        media(url(2021), url(2022))
        open(202)
        click(p.episodeTextView)
        // Panel row 1 picks the second episode, and the static episodeIndex records it as 1.
        click(panelRow(1))
        assertEquals(url(2022), MediaManager.getInstance().currentUrl)
        assertEquals(3, p.currentState)
        assertEquals(1, BelraliaJZVideoPlayerStandard.episodeIndex)
    }

    // 94
    @Test
    fun choosesClarityKeepingPosition() {
        media(url(2011), url(2011, "SD"))
        val a = open(201, wait = 3000)
        // Position is captured before the switch. Changing clarity through the popup row 1 must
        // not move playback backwards.
        val at = MediaManager.getCurrentPosition()
        click(a.findViewById(R.id.ratioText)!!)
        click(row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.ratio_list)!!, 1))
        assertEquals(url(2011, "SD"), MediaManager.getInstance().currentUrl)
        assertEquals(3, p.currentState)
        assertTrue(MediaManager.getCurrentPosition() >= at)
    }

    // 95
    @Test
    fun castsToTvAndControlsIt() {
        media(url(1011))
        open(101)
        cast()
        assertEquals(View.VISIBLE, p.castLayout.visibility)
        assertEquals(url(1011), UpnpServiceImpl.TV.getPositionInfo().getTrackURI())
        click(p.findViewById(cn.jzvd.R.id.cast_start_lay)!!)
        // The start control toggles the controller state between 2 and 1. After a 50% seek on
        // 10000 ms media, the player shows "00:05".
        assertEquals(2, UpnpManager.getInstance().controller.state)
        seekTo(50)
        settle(1000)
        assertEquals("00:05", p.currentTimeTextView.text.toString())
        click(p.findViewById(cn.jzvd.R.id.cast_start_lay)!!)
        assertEquals(1, UpnpManager.getInstance().controller.state)
        click(p.findViewById(cn.jzvd.R.id.quit_cast)!!)
        assertEquals(View.GONE, p.castLayout.visibility)
        cast()
        open(101)
        // After casting again, reopening the movie leaves castState at 0 while the controller
        // state reads 3.
        assertEquals(listOf(0, 3), listOf(BasePlayerView.castState, UpnpManager.getInstance().controller.state))
        click(p.castButton)
        // Opened after a recast, the cast panel lists one row.
        assertEquals(1, p.selectPanel.findViewById<RecyclerView>(cn.jzvd.R.id.recycler_view)!!.adapter!!.itemCount)
    }

    // 95: a TV that stops by itself, then a new cast, and the player's release end the position polling
    @Test
    fun castPollingEndsOnRecastAndRelease() {
        media(url(1011))
        open(101)
        cast()
        val upnp = UpnpManager.getInstance()
        // positionTimer is private, so it is read by reflection: once after the first cast and
        // once after startCasting runs again.
        val field = UpnpManager::class.java.getDeclaredField("positionTimer").apply { isAccessible = true }
        val first = field.get(upnp) as Timer
        app.sendBroadcast(Intent("cn.jzvd.androidupnp.action.stopped"))
        settle(300)
        p.startCasting()
        settle(1000)
        val second = field.get(upnp) as Timer
        upnp.release(ctl!!.get())
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // this checks that both timers were cancelled.
        for (t in listOf(first, second)) assertThrows(IllegalStateException::class.java) { t.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }

    private fun cast() {
        click(p.castButton)
        // Casting picks row 0 of the panel the cast button opens, then waits 1000 ms for the UPnP
        // side.
        click(panelRow(0))
        settle(1000)
    }

    // 96
    @Test
    fun sharesToWechat() {
        open(101)
        click(p.findViewById(cn.jzvd.R.id.share_btn)!!)
        click(p.selectPanel.findViewById(cn.jzvd.R.id.wx_friend)!!)
        // With no listener set, sharing shows a toast.
        assertEquals("分享成功", toast())
        val codes = mutableListOf<Int>()
        // Once a listener is set, the friend target reports code 1 and the circle target reports
        // code 2, in click order.
        p.onShareListener = StandardPlayerView.OnShareListener { codes += it }
        click(p.findViewById(cn.jzvd.R.id.share_btn)!!)
        click(p.selectPanel.findViewById(cn.jzvd.R.id.wx_friend)!!)
        click(p.findViewById(cn.jzvd.R.id.share_btn)!!)
        click(p.selectPanel.findViewById(cn.jzvd.R.id.wx_circle)!!)
        assertEquals(listOf(1, 2), codes)
    }

    // 97
    @Test
    fun locksFullscreenControls() {
        media(url(1011))
        open(101)
        click(p.fullscreenLayout)
        click(full.lockScreenButton)
        // Locking hides the top and bottom bars but keeps the lock button visible so it can be
        // tapped again to restore them.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(full.topContainer.visibility, full.bottomContainer.visibility, full.lockScreenButton.visibility))
        click(full.lockScreenButton)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(full.topContainer.visibility, full.bottomContainer.visibility))
    }

    // 98
    @Test
    fun recoversFromParseAndNetworkErrors() {
        // Movie 999 yields no play address, so tapping start only shows a toast.
        open(999)
        click(p.startLayout)
        assertEquals("没有播放地址", toast())
        open(201)
        // With no media registered for 2011, the player ends in state 7 with the parse error
        // layout shown. Registering the media and tapping that layout retries and plays.
        assertEquals(7, p.currentState)
        assertEquals(View.VISIBLE, p.parseErrorLayout.visibility)
        media(url(2011))
        click(p.parseErrorLayout)
        assertEquals(3, p.currentState)
        assertTrue(p.netSpeedTextView.text.endsWith("/s"))
        settle(2000)
        val lost = MediaManager.getCurrentPosition()
        // Dropping the network and bringing Wi‑Fi back must leave playback running, and the
        // position must not go back.
        network(null)
        network(ConnectivityManager.TYPE_WIFI)
        assertEquals(3, p.currentState)
        assertTrue(MediaManager.getCurrentPosition() >= lost)
    }

    // 99
    @Test
    fun opensRecommendation() {
        media(url(1021))
        val a = open(101)
        // A recommendation loads in the same activity, replacing the title and the stream with
        // movie 1021's.
        click(row(a.findViewById(R.id.recommendList)!!, 0))
        assertEquals("长江往事", a.text(R.id.movieTitle))
        assertEquals(url(1021), MediaManager.getInstance().currentUrl)
    }

    // 101
    @Test
    fun recordsWatchHistory() {
        val refreshed = heard("event_refresh_his")
        // A download row for the same episode exists so that pausing also copies the play
        // percentage into it.
        DbManager.getInstance().videoDownloadDao.insert(VideoDownload().apply { videoId = 1011; movidId = 101; status = -1 })
        media(url(1011))
        open(101, wait = 3000)
        ctl!!.pause()
        val h = DbManager.getInstance().movieHistoryDao.loadAll().single()
        assertEquals(listOf(101, "星际回声", "第1集"), listOf(h.movidId, h.name, h.esp))
        // About 3000 ms of 10000 ms media gives roughly 30%; the range allows for timing.
        assertTrue(h.percent in 20..40)
        assertEquals(h.percent, DbManager.getInstance().videoDownloadDao.loadAll().single().playPercent)
        assertTrue(refreshed.isNotEmpty())
    }

    @Test
    fun stateRunsFromNormalToNextEpisodeAndCompletion() {
        media(url(2021), ms = 3000, delay = 1000)
        media(url(2022), ms = 1000)
        // Built without open's settle, so the first state can be observed while preparation is
        // still delayed.
        ctl = Robolectric.buildActivity(PlayerActivity::class.java, Intent(app, PlayerActivity::class.java).putExtra("id", 202)).setup()
        var waited = 0
        // Polls in 50 ms steps, up to 100 times, until the state leaves 0. It then expects 1
        // during the 1000 ms preparation delay and 3 once ready.
        while (p.currentState == 0 && waited++ < 100) settle(50)
        assertEquals(1, p.currentState)
        settle(1000)
        assertEquals(3, p.currentState)
        click(p.startLayout)
        assertEquals(5, p.currentState)
        click(p.startLayout)
        assertEquals(3, p.currentState)
        // The 3000 ms first episode ends and the next one starts on its own. The 1000 ms second
        // episode then ends in state 6 with the replay text shown.
        settle(3000)
        assertEquals(url(2022), MediaManager.getInstance().currentUrl)
        settle(1500)
        assertEquals(6, p.currentState)
        assertEquals(View.VISIBLE, p.replayTextView.visibility)
    }

    @Test
    fun clarityIgnoresMissingAndKeepsPositionInPanel() {
        media(url(2011), url(2011, "SD"))
        val a = open(201, wait = 2500)
        click(a.findViewById(R.id.ratioText)!!)
        // Popup row 3 leaves the current URL unchanged, while panel row 1 switches to SD, labels
        // it "高清720P", and keeps the position.
        click(row(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.ratio_list)!!, 3))
        assertEquals(url(2011), MediaManager.getInstance().currentUrl)
        val at = MediaManager.getCurrentPosition()
        click(p.clarityTextView)
        click(panelRow(1))
        assertEquals(url(2011, "SD"), MediaManager.getInstance().currentUrl)
        assertEquals("高清720P", p.clarityTextView.text.toString())
        assertTrue(MediaManager.getCurrentPosition() >= at)
    }

    @Test
    fun asksBeforePlayingOffWifi() {
        // Points episode 1011 at the same server under the host name localhost. The player then
        // stops at state 0 behind a confirmation dialog, and the positive button starts playback.
        val remote = server.baseUrl().replace("127.0.0.1", "localhost") + "stream/1011/HD.m3u8"
        ep(1011).addProperty("playUrl", remote)
        media(remote)
        open(101)
        assertEquals(0, p.currentState)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(3, p.currentState)
        StandardPlayerView.mobileNetworkAllowed = false
        network(ConnectivityManager.TYPE_WIFI)
        open(101)
        // After resetting the flag and making Wi‑Fi active, reopening shows no new dialog and
        // plays directly.
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(3, p.currentState)
    }
}
