/*
 * Robolectric tests of the download cache screens. DownloadHarness seeds movies and episodes
 * straight into the database and runs the download engine against the local BackendServer's
 * streams. It can also hold the engine's worker on a silent socket. CacheActivity's list has a
 * summary row for unfinished episodes at position 0 when any exist, followed by a nested list of
 * movies with finished episodes.
 */
package cn.belralia.moviefans.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.ui.activity.CacheActivity
import cn.belralia.moviefans.ui.activity.CacheFinishActivity
import cn.belralia.moviefans.ui.activity.CachingActivity
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.download.manager.DownloadManager
import cn.jzvd.download.manager.DeleteCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.ServerSocket

abstract class DownloadHarness : Harness() {
    val db get() = DbManager.getInstance()
    val engine: DownloadManager get() = DownloadManager.getInstance()
    /**
     * Any quality other than HD, such as XX, gives a download that ends in error.
     */
    fun url(id: Int, q: String = "HD") = "${server.baseUrl()}stream/$id/$q.m3u8"
    fun file(id: Int) = File(engine.getLocalPath(id.toLong()))
    fun stored(id: Int) = MovieDownloadManager.getInstance().getDownloadById(id)
    /**
     * Read by reflection; the closing tests expect it to be null once a screen is destroyed.
     */
    fun listener() = DownloadManager::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(engine)

    fun seed(movie: Int, vararg eps: Pair<Int, Int>) {
        db.movieDownloadDao.insert(MovieDownload().apply { movidId = movie; name = "片$movie" })
        // Pairs are episode id to stored status: 3 is finished, while -1 and 5 are unfinished,
        // labelled waiting and paused on the caching screen.
        for ((id, st) in eps) {
            // Drops any engine task and files left under this id, so file checks start empty.
            engine.delete(id.toLong(), object : DeleteCallback { override fun a() {}; override fun onDeleted() {}; override fun c() {} })
            db.videoDownloadDao.insert(VideoDownload().apply {
                // The episode number is the id's last digit: 1011 is episode 1.
                videoId = id; movidId = movie; name = "片$movie"; esp = "第${id % 10}集"; status = st
                // 1536 bytes shows as 1.5KB.
                source = 8; sourceUrl = url(id); playUrl = url(id); size = 1536
            })
        }
    }

    fun download(id: Int) {
        engine.start(url(id), id.toLong())
        settle()
    }

    private var hang: ServerSocket? = null

    /** Holds the engine's one worker on a request that gets no answer until release. */
    fun blockWorker() {
        // The socket accepts nothing until release, so the request to it stays unanswered; task id
        // 1 matches no seeded episode.
        hang = ServerSocket(0).also { engine.start("http://127.0.0.1:${it.localPort}/", 1) }
    }

    fun release() {
        // Accepting and closing the waiting connection ends the held request; use also closes the
        // listening socket.
        hang!!.use { it.accept().close() }
        settle()
    }

    @After
    fun unblock() {
        hang?.close()
    }

    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    fun View.row(i: Int) = (this as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView
    fun View.rows() = findViewById<RecyclerView>(R.id.recyclerView)!!
}

class CacheActivityTest : DownloadHarness() {
    private fun CacheActivity.list() = window.decorView.rows()
    /**
     * Position 1 is itself a RecyclerView of movies, so this is the first movie when the summary
     * holds position 0.
     */
    private fun CacheActivity.movieRow() = list().row(1).row(0)

    @Test
    fun overview() { // 66
        // Movie 2 has both unfinished episodes, so the summary counts 2; the outer list holds the
        // summary and the movie list.
        seed(1, 1011 to 3)
        seed(2, 1021 to -1, 1031 to 5)
        val a = launch<CacheActivity>()
        assertEquals("2", a.list().row(0).text(R.id.cache_num_text))
        assertEquals("正在缓存", a.list().row(0).text(R.id.cahce_status))
        assertEquals("片1", a.movieRow().text(R.id.movie_title))
        assertEquals("1个视频1.5KB", a.movieRow().text(R.id.cache_text))
        assertEquals(2, a.list().adapter!!.itemCount)
    }

    @Test
    fun liveProgress() { // 67
        seed(1, 1041 to -1)
        seed(2, 1051 to -1)
        val a = launch<CacheActivity>()
        // Once 1041 finishes, the summary shows it at full progress and counts only 1051, and
        // movie 1 enters the finished list.
        download(1041)
        val caching = a.list().row(0)
        assertEquals("片1 第1集", caching.text(R.id.caching_text))
        assertEquals(100, caching.findViewById<ProgressBar>(R.id.cache_progress)!!.progress)
        assertEquals("1", caching.text(R.id.cache_num_text))
        assertEquals("片1", a.movieRow().text(R.id.movie_title))
        assertEquals(MovieDownloadManager.STATUS_DONE, stored(1041)!!.status)
    }

    @Test
    fun opensCaching() { // 68
        seed(2, 1021 to -1)
        click(launch<CacheActivity>().list().row(0))
        assertEquals(CachingActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun opensFinishedEpisodes() { // 69
        seed(1, 1011 to 3)
        // With nothing unfinished, position 0 is the movie list itself.
        click(launch<CacheActivity>().list().row(0).row(0))
        val next = nextStarted()!!
        assertEquals(CacheFinishActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("id", 0))
        assertEquals("片1", next.getStringExtra("title"))
    }

    @Test
    fun tapOpensMovieAfterEditDelete() { // 69 after 70: a delete leaves edit mode in the nested list too
        seed(1, 1011 to 3)
        seed(2, 1021 to 3)
        val a = launch<CacheActivity>()
        // Enters edit mode, selects movie 1 and deletes it; movie 2 then sits at nested position
        // 0.
        click(a.findViewById(R.id.right_lay)!!)
        click(a.list().row(0).row(0))
        click(a.findViewById(R.id.delete_btn)!!)
        confirm()
        click(a.list().row(0).row(0))
        assertEquals(CacheFinishActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun closingReleasesEngineListener() { // 13
        Robolectric.buildActivity(CacheActivity::class.java).setup().pause().resume().pause().stop().destroy()
        assertNull(listener())
    }

    @Test
    fun editSelectAllDelete() { // 70
        seed(1, 1061 to -1)
        seed(2, 1071 to -1)
        val a = launch<CacheActivity>()
        download(1061)
        click(a.findViewById(R.id.right_lay)!!)
        click(a.findViewById(R.id.select_all)!!)
        assertEquals("删除(2)", a.window.decorView.text(R.id.delete_btn))
        click(a.findViewById(R.id.delete_btn)!!)
        confirm()
        assertEquals(0, db.videoDownloadDao.count())
        assertFalse(file(1061).parentFile.exists())
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.noDataView)!!.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.selectLay)!!.visibility)
    }

    @Test
    fun longPressDeletes() { // 71; each delete keeps the other status group's rows
        seed(1, 2011 to -1, 2012 to -1)
        seed(3, 1011 to 3)
        val a = launch<CacheActivity>()
        download(2011)
        // Removes only movie 1's finished 2011; its unfinished 2012 stays, so the summary still
        // counts 1.
        a.movieRow().performLongClick()
        confirm()
        assertNull(stored(2011))
        assertFalse(file(2011).parentFile.exists())
        assertEquals("1", a.list().row(0).text(R.id.cache_num_text))
        // Deleting the summary removes 2012 but not movie 3's finished 1011, leaving just the
        // movie list.
        a.list().row(0).performLongClick()
        confirm()
        assertNull(stored(2012))
        assertNotNull(stored(1011))
        assertEquals(1, a.list().adapter!!.itemCount)
    }
}
