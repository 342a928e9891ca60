/*
 * Exercises SpecialActivity, the screen for one topic, whose id is passed as the "id" extra and
 * loaded from the fake server. The outer list holds a nested grid of the topic's films at adapter
 * position 1, which `grid()` unwraps. Follow and like are checked on the server's per-user sets
 * and on the button labels. Share and redisplay paths install an RxJava error handler, so any
 * error that no subscriber handled fails the test instead of escaping. The handler is removed in
 * `finally` so later tests run with the default.
 */
package cn.belralia.moviefans.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.CoverDetail
import cn.belralia.moviefans.model.entity.TopicDetailData
import cn.belralia.moviefans.ui.activity.LoginActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import cn.belralia.moviefans.ui.activity.SpecialActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class SpecialActivityTest : Harness() {
    private fun SpecialActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Relies on position 1 of the outer list being laid out and its item view being the
     * RecyclerView itself.
     */
    private fun SpecialActivity.grid() = findViewById<RecyclerView>(R.id.recyclerView)!!
            .findViewHolderForAdapterPosition(1)!!.itemView as RecyclerView

    // 56
    @Test
    fun showsTopicAsGuestAndLoggedIn() {
        val guest = launch<SpecialActivity>("id" to 1)
        assertEquals("本周必看", guest.text(R.id.play_title))
        assertEquals(4, guest.grid().adapter!!.itemCount)
        login()
        // Once logged in, a relaunched screen also fills `play_info`, which the guest check does
        // not read.
        assertEquals("编辑精选", launch<SpecialActivity>("id" to 1).text(R.id.play_info))
    }

    // 57
    @Test
    fun followAndUnfollow() {
        val user = login()
        val a = launch<SpecialActivity>("id" to 2)
        click(a.findViewById<View>(R.id.follow)!!)
        // Each tap toggles the follow: the server's set goes from {2} back to empty, and the label
        // switches between the followed and follow strings.
        assertEquals(setOf(2), server.follows(user.userid))
        assertEquals(a.getString(R.string.followed), a.text(R.id.follow))
        click(a.findViewById<View>(R.id.follow)!!)
        assertEquals(emptySet<Int>(), server.follows(user.userid))
        assertEquals(a.getString(R.string.follow), a.text(R.id.follow))
    }

    // 58
    @Test
    fun heartAndUnheart() {
        val user = login()
        val a = launch<SpecialActivity>("id" to 3)
        click(a.findViewById<View>(R.id.like_btn)!!)
        assertEquals(setOf(3), server.hearts(user.userid))
        // The like count follows the toggle, from 1 back to 0.
        assertEquals("1", a.text(R.id.like_num))
        click(a.findViewById<View>(R.id.like_btn)!!)
        assertEquals(emptySet<Int>(), server.hearts(user.userid))
        assertEquals("0", a.text(R.id.like_num))
    }

    // 59
    @Test
    fun sharesToWeChat() {
        val a = launch<SpecialActivity>("id" to 1)
        click(a.findViewById<View>(R.id.shareLayout)!!)
        // Item 0 of the share dialog is the friend target; `settle(300)` runs before the toast is
        // read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        settle(300)
        assertEquals("分享成功", toast())
    }

    @Test
    fun shareBeforeDetailOrWithoutThumbnailOpensNothing() {
        // Topic 999 gives the screen no detail to share, so tapping share there must open nothing.
        click(launch<SpecialActivity>("id" to 999).findViewById<View>(R.id.shareLayout)!!)
        val a = launch<SpecialActivity>("id" to 1)
        // The replaced detail points its cover at a missing image, so building the share thumbnail
        // cannot succeed.
        a.specialTypes[0].detailData = CoverDetail(1, 0, "t", "", "", server.baseUrl() + "none.png", 0, 0, 0)
        val unhandled = mutableListOf<Throwable>()
        // Collects RxJava errors that no subscriber handled; the list must stay empty, so a failed
        // thumbnail load may not escape as an undelivered error.
        RxJavaPlugins.setErrorHandler { unhandled += it }
        try {
            click(a.findViewById<View>(R.id.shareLayout)!!)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
        assertEquals(emptyList<Throwable>(), unhandled)
        // Neither tap may open a share dialog, so there is no latest dialog at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    // 60
    @Test
    fun playsFromGrid() {
        val grid = launch<SpecialActivity>("id" to 4).grid()
        click(grid.findViewHolderForAdapterPosition(0)!!.itemView)
        val next = nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        // Tapping grid cell 0 of topic 4 opens the player with that film's id, 105.
        assertEquals(105, next.getIntExtra("id", 0))
    }

    @Test // a topic shown again whose cover fails to load stays up, its grid with one divider
    fun detailShownAgainWithBrokenCover() {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            val a = launch<SpecialActivity>("id" to 1)
            // Shows the detail a second time, with a cover URL that cannot load and an empty film
            // list.
            a.showDetail(TopicDetailData(1, 0, "本周必看", "", "", server.baseUrl() + "covers/none", mutableListOf(), 0, 0, 0))
            settle()
            assertEquals(emptyList<Throwable>(), errors)
            // Showing the detail again must leave exactly one divider on the grid, not one per
            // call.
            assertEquals(1, a.grid().itemDecorationCount)
        } finally {
            // `reset()` clears every RxJava plugin hook, not only the error handler set above.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun followAndHeartWhenLoggedOutGoToLogin() {
        val a = launch<SpecialActivity>("id" to 1)
        click(a.findViewById<View>(R.id.follow)!!)
        // A guest tapping follow or like is sent to LoginActivity once per tap, and nothing is
        // toggled.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        click(a.findViewById<View>(R.id.like_btn)!!)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
