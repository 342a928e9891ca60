/*
 * Tests CachingActivity, the list of unfinished episodes. It covers status labels, the
 * pause-all/start-all button, tapping a row to pause, resume or retry, deletion, and release of
 * the engine listener. Tests that need a queued download hold the engine's worker with blockWorker
 * so the seeded task waits. They free the worker only after the pause, then check that no file
 * appears.
 */
package cn.belralia.moviefans.ui

import android.view.View
import cn.belralia.moviefans.R
import cn.belralia.moviefans.ui.activity.CacheActivity
import cn.belralia.moviefans.ui.activity.CachingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class CachingActivityTest : DownloadHarness() {
    private fun CachingActivity.list() = window.decorView.rows()
    private fun CachingActivity.label(i: Int) = list().row(i).text(R.id.cache_speed)

    @Test
    fun listsUnfinished() { // 72
        // 2013 is finished and left out; row 0 is 2022 waiting (-1), and row 1 is 2021 paused (5).
        seed(1, 2022 to -1, 2021 to 5, 2013 to 3)
        val a = launch<CachingActivity>()
        assertEquals(2, a.list().adapter!!.itemCount)
        assertEquals("片1  第1集", a.list().row(1).text(R.id.movie_title))
        assertEquals("暂停", a.label(1))
        assertEquals("等待中", a.label(0))
        // The XX quality makes the download fail, which turns row 0's label to the error text and
        // shows the start/pause button.
        engine.start(url(2022, "XX"), 2022)
        settle()
        assertEquals("下载出错", a.label(0))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.startPause)!!.visibility)
    }

    @Test
    fun pauseAllStartAll() { // 73; the paused status CacheActivity reads is the one stored here; finished rows keep theirs
        seed(1, 3011 to -1, 1011 to 3)
        // With the worker held, 3011 stays queued, so the pause below catches it before any file
        // is written.
        blockWorker()
        engine.start(url(3011), 3011)
        val cache = launch<CacheActivity>()
        val a = launch<CachingActivity>()
        val button = a.findViewById<View>(R.id.startPause)!!
        click(button)
        assertEquals("全部开始", a.window.decorView.text(R.id.startPause))
        assertEquals("已暂停", a.label(0))
        assertEquals(3, stored(1011)!!.status)
        assertEquals("已暂停", cache.window.decorView.rows().row(0).text(R.id.cahce_status))
        assertEquals("已暂停", launch<CacheActivity>().window.decorView.rows().row(0).text(R.id.cahce_status))
        release()
        // Freeing the worker does not start the paused task, so no file exists yet.
        assertFalse(file(3011).exists())
        click(button)
        settle()
        assertEquals("全部暂停", a.window.decorView.text(R.id.startPause))
        assertEquals(3, stored(3011)!!.status)
        assertTrue(file(3011).exists())
    }

    @Test
    fun tapRetries() { // 74
        seed(1, 1011 to -1)
        // Stores the failing URL as playUrl, so the retry must replace it with the HD one.
        db.videoDownloadDao.update(stored(1011)!!.apply { playUrl = url(1011, "XX") })
        val a = launch<CachingActivity>()
        engine.start(url(1011, "XX"), 1011)
        settle()
        click(a.list().row(0))
        settle()
        assertEquals(url(1011), stored(1011)!!.playUrl)
        assertEquals(3, stored(1011)!!.status)
        assertTrue(file(1011).exists())
        // With nothing unfinished left, the start/pause button is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.startPause)!!.visibility)
    }

    @Test
    fun tapPausesAndResumes() { // 74; a known download toggles
        seed(1, 3012 to -1)
        blockWorker()
        val a = launch<CachingActivity>()
        engine.start(url(3012), 3012)
        // The first tap pauses the queued task; the second tap resumes it after the worker is
        // free.
        click(a.list().row(0))
        assertEquals("已暂停", a.label(0))
        release()
        assertFalse(file(3012).exists())
        click(a.list().row(0))
        settle()
        assertEquals(3, stored(3012)!!.status)
        assertTrue(file(3012).exists())
    }

    @Test
    fun editSelectAllDelete() { // 75
        seed(1, 1021 to -1, 1031 to 5)
        val a = launch<CachingActivity>()
        click(a.findViewById(R.id.right_lay)!!)
        click(a.findViewById(R.id.select_all)!!)
        assertEquals("删除(2)", a.window.decorView.text(R.id.deleteBtn))
        click(a.findViewById(R.id.deleteBtn)!!)
        confirm()
        assertEquals(0, db.videoDownloadDao.count())
        assertEquals(0, a.list().adapter!!.itemCount)
        assertEquals(View.GONE, a.findViewById<View>(R.id.selectLay)!!.visibility)
    }

    @Test
    fun longPressDeletesOne() { // 76
        seed(1, 1041 to -1, 1051 to -1)
        blockWorker()
        val a = launch<CachingActivity>()
        engine.start(url(1041), 1041)
        // Deletes the queued 1041 while the worker is still held; after release, no folder for it
        // may remain.
        a.list().row(0).performLongClick()
        confirm()
        release()
        assertNull(stored(1041))
        assertFalse(file(1041).parentFile.exists())
        assertNotNull(stored(1051))
        assertEquals(1, a.list().adapter!!.itemCount)
    }

    @Test
    fun closingReleasesEngineListener() { // 14; the cache screen it returns to keeps its own
        Robolectric.buildActivity(CachingActivity::class.java).setup().pause().stop().destroy()
        assertNull(listener())
        seed(1, 1041 to -1)
        val cache = Robolectric.buildActivity(CacheActivity::class.java).setup().pause()
        val caching = Robolectric.buildActivity(CachingActivity::class.java).setup().pause()
        // Cache resumes before caching is destroyed, the order of going back; the download
        // finishing afterwards must still be stored as 3.
        cache.resume()
        caching.stop().destroy()
        download(1041)
        assertEquals(3, stored(1041)!!.status)
    }
}
