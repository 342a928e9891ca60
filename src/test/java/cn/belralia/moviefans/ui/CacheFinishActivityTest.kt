/*
 * Tests CacheFinishActivity, the per-movie list of finished episodes, on movie 201 seeded with
 * finished episodes 2011 and 2012 and unfinished 2013. It covers listing with watch progress,
 * offline playback extras, and deletion in edit mode and by long press. It also checks a presenter
 * that reports an unknown movie to its view.
 */
package cn.belralia.moviefans.ui

import android.content.Context
import android.view.View
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.VideoData
import cn.belralia.moviefans.mvp.contract.VideoDetailContract
import cn.belralia.moviefans.mvp.model.CacheFinishModel
import cn.belralia.moviefans.mvp.presenter.CacheFinishPresenter
import cn.belralia.moviefans.ui.activity.CacheFinishActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import org.junit.Assert.*
import org.junit.Test

class CacheFinishActivityTest : DownloadHarness() {
    fun seeded() {
        seed(201, 2011 to 3, 2012 to 3, 2013 to -1)
        // 2011 gets play index 2 at 45%, and 2012 gets play index 1 at 100%.
        for ((id, n, pct) in listOf(Triple(2011, 2, 45), Triple(2012, 1, 100))) {
            db.videoDownloadDao.update(stored(id)!!.apply { playIndex = n; playPercent = pct })
        }
    }

    fun open() = launch<CacheFinishActivity>("id" to 201, "title" to "片201")

    fun CacheFinishActivity.list() = window.decorView.rows()

    @Test // 77
    fun listsEpisodesWithProgress() {
        seeded()
        val a = open()
        assertEquals("片201", a.window.decorView.text(R.id.toolbar_center_title))
        assertEquals(2, a.list().adapter!!.itemCount)
        // Row 0 is 2012, watched to 100%, and row 1 is 2011 at 45%; the unfinished 2013 is not
        // listed.
        assertEquals("片201  第2集", a.list().row(0).text(R.id.video_title))
        assertEquals("已看完", a.list().row(0).text(R.id.look_progress))
        assertEquals("1.5KB", a.list().row(1).text(R.id.cache_size))
        assertEquals("观看至45%", a.list().row(1).text(R.id.look_progress))
    }

    @Test // 78
    fun playsOffline() {
        seeded()
        click(open().list().row(1))
        val i = nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, i.component!!.className)
        // -1 is the fallback, so a missing extra cannot pass.
        assertEquals(listOf(201, 2011, 1), listOf("id", "localVideoId", "num").map { i.getIntExtra(it, -1) })
    }

    @Test // 79
    fun deletesInEditModeOrByLongPress() {
        seeded()
        // Finishing 2013 first puts it at row 0, the row selected and deleted here.
        download(2013)
        val a = open()
        click(a.findViewById(R.id.right_lay)!!)
        click(a.list().row(0))
        assertEquals("删除(1)", a.window.decorView.text(R.id.deleteBtn))
        click(a.findViewById(R.id.deleteBtn)!!)
        confirm()
        assertNull(stored(2013))
        assertFalse(file(2013).parentFile.exists())
        assertEquals(View.GONE, a.findViewById<View>(R.id.selectLay)!!.visibility)
        assertEquals(2, a.list().adapter!!.itemCount)
        // Each long press deletes the current top row, 2012 then 2011; with the last episode gone,
        // the movie record is removed as well.
        a.list().row(0).performLongClick()
        confirm()
        assertNull(stored(2012))
        a.list().row(0).performLongClick()
        confirm()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.noDataView)!!.visibility)
        assertEquals(0, db.movieDownloadDao.count())
    }

    @Test
    fun unknownMovieStillEndsTheDetailLoad() { // the answer's code is not 1000
        var told = false
        CacheFinishPresenter(CacheFinishModel(), object : VideoDetailContract.VideoDetailView {
            // The flag is set only if the view is told null with the requested 999 as position.
            override fun showVideo(video: VideoData?, position: Int) { told = video == null && position == 999 }
            override fun getContext(): Context = app
        }).requestDetail(999)
        settle()
        assertTrue(told)
    }
}
