/*
 * Covers the user screens: setting a nickname, the favourites list with selection and deletion,
 * and feedback. Tests log in through the harness and seed data straight on the fake server. They
 * then drive the screens and check the result twice: once from the server's records and once from
 * the visible rows, labels, toasts or whether the activity is finishing. The row and title helpers
 * read the screen's `recyclerView`, and `confirm` presses the positive button of the newest dialog
 * and settles.
 */
package cn.belralia.moviefans.ui

import android.app.Activity
import android.content.DialogInterface
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.event.EventCallback
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MineData
import cn.belralia.moviefans.ui.activity.*
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

class UserScreensTest : Harness() {
    fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    fun Activity.row(i: Int) = findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(i)!!.itemView
    /**
     * Reads the titles of all adapter positions, so every row has to be laid out; a longer list
     * would fail on the `!!`.
     */
    fun Activity.titles() = (0 until findViewById<RecyclerView>(R.id.recyclerView)!!.adapter!!.itemCount).map { row(it).findViewById<TextView>(R.id.movie_title)!!.text.toString() }
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Adds favourites for a freshly logged-in user by posting type "1" and the comma-separated ids
     * to the collect endpoint with the user's bearer token, bypassing the UI. It returns the user
     * id used for the server lookups.
     */
    fun favourites(ids: String): String {
        val u = login()
        OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "api/collect/add").header("Authorization", "Bearer " + u.token)
                .post(FormBody.Builder().add("type", "1").add("ids", ids).build()).build()).execute().close()
        return u.userid
    }

    @Test // 52
    fun submitsNickname() {
        val u = login()
        val main = launch<MainActivity>()
        main.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 2
        // MainActivity and ProfileActivity stay open, so the test can check that the new name
        // reaches both screens as well as the server.
        val profile = launch<ProfileActivity>("mine" to MineData("old", null, ""))
        val a = launch<SetNameActivity>("name" to "old")
        assertEquals("old", a.text(R.id.editName))
        // The surrounding spaces must be trimmed: the server and both screens receive "新名".
        a.findViewById<EditText>(R.id.editName)!!.setText(" 新名 ")
        click(a.findViewById(R.id.right_lay)!!)
        assertEquals("新名", server.profile(u.userid)["name"].asString)
        assertEquals("新名", profile.text(R.id.nickname))
        assertEquals("新名", main.text(R.id.nickName))
        assertTrue(a.isFinishing)
    }

    @Test // 80
    fun listsFavourites() {
        favourites("101,103")
        val a = launch<FavoriteActivity>()
        assertEquals(listOf("夏日列车", "星际回声"), a.titles())
        assertEquals(View.GONE, a.findViewById<View>(R.id.noDataView)!!.visibility)
    }

    @Test // 81; only the selected ones go
    fun removesSelected() {
        val id = favourites("101,102,103,104")
        val heard = mutableListOf<String>()
        EventBus.getInstance().register("event_refresh_like", object : EventCallback<String>() {
            override fun onEvent(data: String?) { heard += "like" }
            override fun onError(t: Throwable?) {}
        })
        val a = launch<FavoriteActivity>()
        // `right_lay` switches the list into selection mode, and the delete button counts the
        // picked rows, here 2.
        click(a.findViewById(R.id.right_lay)!!)
        click(a.row(0))
        click(a.row(2))
        assertEquals("删除(2)", a.text(R.id.deleteBtn))
        click(a.findViewById(R.id.deleteBtn)!!)
        confirm()
        // The server keeps 101 and 103, so the rows at positions 0 and 2 held 102 and 104.
        assertEquals(setOf(101, 103), server.favourites(id))
        assertEquals(listOf("夏日列车", "星际回声"), a.titles())
        // After the deletion the selection bar hides again.
        assertEquals(View.GONE, a.findViewById<View>(R.id.selectLay)!!.visibility)
        // A long press deletes a single row after confirmation, leaving only 103.
        a.row(1).performLongClick()
        confirm()
        assertEquals(setOf(103), server.favourites(id))
        // Each of the two deletions posts one `event_refresh_like` event.
        assertEquals(listOf("like", "like"), heard)
    }

    @Test // 82; each type reads on one line
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun submitsFeedback() {
        val u = login()
        val a = launch<FeedbackActivity>()
        val types = a.findViewById<RecyclerView>(R.id.typeList)!!
        for (i in 0..3) assertEquals(1, types.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.feedback_text)!!.lineCount)
        click(types.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.item_view)!!)
        // The picked type's text turns the `cffffff` colour, and its label, "功能建议", is the type
        // that is sent.
        assertEquals(app.getColor(R.color.cffffff), types.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.feedback_text)!!.currentTextColor)
        a.findViewById<EditText>(R.id.editFeedback)!!.setText("卡顿")
        click(a.findViewById(R.id.submitBtn)!!)
        // `single()` also proves that exactly one feedback was stored.
        val f = server.feedback().single()
        assertEquals(listOf("功能建议", "卡顿", u.userid), listOf("type", "content", "userid").map { f[it].asString })
        assertEquals("感谢您的反馈", toast())
        assertTrue(a.isFinishing)
    }

    @Test // rules: empty text is refused; a guest is sent to login
    fun feedbackNeedsTextAndLogin() {
        val a = launch<FeedbackActivity>()
        a.findViewById<EditText>(R.id.editFeedback)!!.setText("x")
        click(a.findViewById(R.id.submitBtn)!!)
        // A guest with text is sent to login before anything is checked or sent.
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        login()
        a.findViewById<EditText>(R.id.editFeedback)!!.setText("  ")
        click(a.findViewById(R.id.submitBtn)!!)
        // Once logged in, text of only spaces is refused with the hint toast; no feedback request
        // is made and the screen stays open.
        assertEquals(app.getString(R.string.feedback_hint), toast())
        assertFalse(server.requests().any { "feedback" in it })
        assertFalse(a.isFinishing)
    }
}
