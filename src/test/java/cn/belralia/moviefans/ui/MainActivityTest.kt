/*
 * Robolectric tests for the main screen and the app-wide work it starts: splash, bottom bar,
 * update check and install, the download queue, launch links, back-to-exit, connectivity changes,
 * event bus delivery and server error toasts. wifi() registers a connected Wi-Fi NetworkInfo and
 * either makes it active or clears the active network. queue() inserts a VideoDownload row and
 * turns Wi-Fi on so the queue can start. Download results are read back through
 * MovieDownloadManager and jzvd's DownloadManager after settling. One test swaps the shared test
 * server for a failing one and starts a new BackendServer in finally.
 */
package cn.belralia.moviefans.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.util.ACache
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.server.BackendServer
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.ui.activity.SpecialActivity
import cn.belralia.moviefans.ui.activity.WebActivity
import cn.belralia.moviefans.ui.fragment.MeFragment
import cn.belralia.moviefans.update.UpdateAppService
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.download.manager.DownloadManager
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class MainActivityTest : Harness() {
    private fun wifi(on: Boolean = true) {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
        // With on false, the Wi-Fi info stays registered but no network is active.
        cm.setActiveNetworkInfo(if (on) info else null)
    }

    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.junecore_install_content)?.text?.toString()

    private fun queue(id: Int): VideoDownload {
        val v = VideoDownload()
        // Other tests change source and sourceUrl on the returned row to vary how it resolves to a
        // playUrl.
        v.videoId = id; v.movidId = 101; v.name = "星际回声"; v.esp = "1"; v.source = 8; v.status = -1; v.playUrl = "http://"
        v.sourceUrl = server.baseUrl() + "stream/1011/HD.m3u8"
        DbManager.getInstance().videoDownloadDao.insert(v)
        wifi()
        return v
    }

    private fun row(id: Int) = MovieDownloadManager.instance.getDownloadById(id)!!

    @Test
    fun splashHidesAfterStart() { // 1
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.loadingImg)!!.visibility)
        settle(800)
        assertEquals(View.GONE, main.findViewById<View>(R.id.loadingImg)!!.visibility)
    }

    @Test
    fun bottomBarSwitchesPages() { // 2; each title sits centred under its icon
        val main = launch<MainActivity>()
        val bar = main.findViewById<ViewGroup>(R.id.bottomBar)!!
        val tab = bar.getChildAt(1) as ViewGroup
        val title = tab.getChildAt(1)
        assertTrue(title.left > 0)
        // Centred means equal space on both sides, so tab width minus twice the title's left minus
        // its width is at most 1 px. For example, a 120 px tab with a 60 px title at left 30 gives
        // 0.
        assertTrue(Math.abs(tab.width - 2 * title.left - title.width) <= 1)
        click(bar.getChildAt(2))
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
        click(bar.getChildAt(1))
        assertEquals(1, main.findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
    }

    @Test
    fun updateCheckOffWifiStartsNoDownload() { // 3
        launch<MainActivity>()
        // Without Wi-Fi the update check is still requested, but no download service is started.
        assertTrue("GET /api/app/update" in server.requests())
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun updateDownloadsOnWifiThenAsksToInstall() { // 4
        // Removing any earlier apk makes the update go through the download service instead of the
        // ready-to-install path.
        File(UpdateAppService.getApkPath()).delete()
        wifi()
        launch<MainActivity>()
        val start = shadowOf(app).nextStartedService
        assertEquals(server.baseUrl() + "update/moviefans-1.1.0.apk", start.getStringExtra("url"))
        // The service is run in place through handleIntent with the intent the activity started.
        // It writes the apk, and the dialog then shows the release notes.
        Robolectric.buildIntentService(UpdateAppService::class.java, start).create().handleIntent()
        settle()
        assertEquals("moviefans update 1.1.0\n", File(UpdateAppService.getApkPath()).readText())
        assertEquals("修复已知问题，播放更流畅。", dialogText())
    }

    @Test
    fun downloadedUpdateOpensInstaller() { // 5
        // A ready apk means launch skips downloading. External storage is pointed at the apk's
        // grandparent directory, and FileProvider's static sCache is reset by reflection so the
        // content URI is built for this root rather than one cached earlier.
        val apk = File(UpdateAppService.getApkPath()).apply { parentFile.mkdirs(); writeText("moviefans update 1.1.0\n") }
        ShadowEnvironment.setExternalStorageDirectory(apk.parentFile.parentFile.toPath())
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        launch<MainActivity>()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.junecore_install_confirm)!!.performClick()
        val install = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun pendingDownloadResumesAtStart() { // 6
        val v = queue(96001)
        launch<MainActivity>()
        // Settling for 3000 lets the row resolve to its stream, download it and leave a local
        // file.
        settle(3000)
        assertEquals(v.sourceUrl, row(96001).playUrl)
        assertTrue(File(DownloadManager.getInstance().getLocalPath(96001)).exists())
        assertEquals("0", ACache.get(app).getAsString("cacheStatus"))
    }

    @Test
    fun parserPageWithoutStreamDoesNotHoldUpQueue() { // 6; rule: a row that resolves to nothing fails, the next goes on
        // Row 96002 uses source 1 with a URL that yields no stream. It must end with an empty
        // playUrl, while 96003 behind it still reaches status 3.
        DbManager.getInstance().videoDownloadDao.update(queue(96002).apply { source = 1; sourceUrl = "vip:none" })
        queue(96003)
        launch<MainActivity>()
        settle(3000)
        assertEquals("", row(96002).playUrl)
        assertEquals(3, row(96003).status)
    }

    @Test
    fun downloadProgressReachesMineTabAndFinishes() { // 7
        queue(97001)
        val main = launch<MainActivity>()
        settle(3000)
        assertEquals(3, row(97001).status)
        // Status 3 appears together with 100 percent, the state the other queue tests wait for.
        assertEquals(100f, row(97001).percent)
        val me = main.getFragments()[2] as MeFragment
        assertEquals("星际回声(1)", me.view!!.findViewById<TextView>(R.id.cachingItem)!!.text.toString())
    }

    @Test
    fun pushAliasIsDeviceIdMd5() { // 8
        // The alias logged by the push library must end with the MD5 hex of this ANDROID_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev42")
        launch<MainActivity>()
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").last().msg.endsWith(": 6fb6eb564408a66329f1477ab0668ad6"))
    }

    @Test
    fun launchLinkOpensItsPage() { // 9
        val intent = Intent(app, MainActivity::class.java).putExtra("launchBundle", Bundle().apply { putString("url", "vfans://video/101") })
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        val player = nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, player.component!!.className)
        assertEquals(101, player.getIntExtra("id", 0))
        main.handleUrl("vfans://topic/3")
        assertEquals(3, nextStarted()!!.apply { assertEquals(SpecialActivity::class.java.name, component!!.className) }.getIntExtra("id", 0))
        main.handleUrl(server.baseUrl())
        assertEquals(server.baseUrl(), nextStarted()!!.apply { assertEquals(WebActivity::class.java.name, component!!.className) }.getStringExtra("url"))
    }

    @Test
    fun openSpecialPageStartsTopic() { // 10
        launch<MainActivity>().openSpecialPage(7)
        val topic = nextStarted()!!
        assertEquals(SpecialActivity::class.java.name, topic.component!!.className)
        assertEquals(7, topic.getIntExtra("id", 0))
    }

    @Test
    fun secondBackPressExits() { // 11
        val main = launch<MainActivity>()
        // The first back press only shows a toast, and the second press straight after it finishes
        // the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun networkChangePausesAndResumesDownloads() { // 12
        wifi(false)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(200)
        // With no active network, DownloadManager's state goes to 0. Wi-Fi coming back sets it to
        // 1 and starts a service with isWifi true, and the null that follows shows the service was
        // started only once.
        assertEquals(0, DownloadManager.getInstance().getState())
        wifi()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        settle(200)
        assertEquals(1, DownloadManager.getInstance().getState())
        assertTrue(shadowOf(app).nextStartedService.getBooleanExtra("isWifi", false))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun eventBusDeliversAcrossCallerFormsUntilUnregistered() {
        val user = login()
        // The controller is kept so the activity can be destroyed later. After destroy, a
        // show_dialog post must not change the dialog text, showing that delivery stopped.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        EventBus.getInstance().post("event_refresh_me", "login")
        EventBus.getInstance().post("show_dialog", JSONObject().put("content", "新版本").put("filepath", "x"))
        settle()
        val me = controller.get().getFragments()[2] as MeFragment
        assertEquals(user.name, me.view!!.findViewById<TextView>(R.id.nickName)!!.text.toString())
        assertEquals("新版本", dialogText())
        controller.destroy()
        EventBus.getInstance().post("show_dialog", JSONObject().put("content", "旧的").put("filepath", "x"))
        assertEquals("新版本", dialogText())
    }

    @Test
    fun serverErrorShowsItsMessageSuccessShowsNone() {
        launch<MainActivity>()
        assertNull(toast())
        server.stop()
        // Binds the default port with a server that answers every path with HTTP 500 and a JSON
        // body holding a code and a message. The toast must show that message.
        val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), BackendServer.DEFAULT_PORT), 0)
        failing.createContext("/") { ex ->
            val body = """{"code":1002,"message":"服务维护中"}""".toByteArray()
            ex.sendResponseHeaders(500, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        failing.start()
        try {
            launch<MainActivity>()
            assertEquals("服务维护中", toast())
        } finally {
            failing.stop(0)
            // Brings back a fresh test server even when the assertion fails.
            server = BackendServer().start()
        }
    }

    @Test
    fun updateOfferedOverInstalledVersionWithLongerSegment() { // 1.1.0 is newer than 1.0.10
        // Comparing 1.1.0 with 1.0.10 segment by segment as numbers, the first segments tie and
        // then 1 > 0, so the offered version is newer and the dialog appears despite the longer
        // last segment.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.10"
        File(UpdateAppService.getApkPath()).apply { parentFile.mkdirs(); writeText("moviefans update 1.1.0\n") }
        launch<MainActivity>()
        assertEquals("修复已知问题，播放更流畅。", dialogText())
    }

    @Test
    fun closingReleasesDownloadListener() { // 15
        // Runs a full lifecycle with an extra pause and resume. Afterwards, DownloadManager's
        // private listener field, read by reflection, must be null.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().resume().pause().stop().destroy()
        assertNull(DownloadManager::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(DownloadManager.getInstance()))
    }

    @Test
    fun resolvedRowStartsOnceUnresolvedDoesNotHoldUpQueue() { // 31, 35
        // The source 7 row with a play page resolves to the HD stream. The row with sourceUrl
        // "none" must not block 96006, which still reaches status 3.
        DbManager.getInstance().videoDownloadDao.update(queue(96004).apply { source = 7; sourceUrl = server.baseUrl() + "play/2011" })
        DbManager.getInstance().videoDownloadDao.update(queue(96005).apply { source = 7; sourceUrl = "none" })
        queue(96006)
        launch<MainActivity>()
        settle(3000)
        assertEquals(server.baseUrl() + "stream/2011/HD.m3u8", row(96004).playUrl)
        assertEquals(3, row(96006).status)
    }
}
