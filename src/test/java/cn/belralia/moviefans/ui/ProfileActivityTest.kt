/*
 * Exercises the profile screen and its editors: avatar change, name and intro editors, a
 * disclaimer page and a web page. Each test launches the screen with a MineData extra, plus a
 * login where the server is involved. The avatar flow is chained by hand: the pick result is fed
 * back, the crop intent it starts is run in ClipImageActivity, and that activity's result is
 * returned. The tests then check the server's stored profile, the requests it received, or which
 * activity was started with which extras.
 */
package cn.belralia.moviefans.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.belralia.junecore.widget.clipimage.ClipImageActivity
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MineData
import cn.belralia.moviefans.ui.activity.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class ProfileActivityTest : Harness() {
    /**
     * A pair ready to pass to launch as the "mine" extra; its second field is null.
     */
    val mine = "mine" to MineData("Amy", null, "hi")

    fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    // 48
    @Test
    fun showsProfile() {
        val a = launch<ProfileActivity>(mine)
        assertEquals("Amy", a.text(R.id.nickname))
        // The header still gets a drawable when the MineData's second field is null.
        assertNotNull(a.findViewById<ImageView>(R.id.userHeader)!!.drawable)
    }

    // 49
    @Test
    fun changesAvatar() {
        val u = login()
        val a = launch<ProfileActivity>(mine)
        click(a.findViewById(R.id.change_head)!!)
        click(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.pick_photo)!!)
        val pick = shadowOf(a).nextStartedActivityForResult
        // Choosing a photo starts an activity for result with request code 4.
        assertEquals(4, pick.requestCode)
        val src = File(app.filesDir, "p.jpg")
        // A 40x30 JPEG is written to app storage and returned as the picked URI.
        src.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(src)))
        val crop = shadowOf(a).nextStartedActivityForResult
        // The crop intent the profile screen started is run for real in ClipImageActivity; its
        // result intent is then fed back to the profile screen.
        val clip = Robolectric.buildActivity(ClipImageActivity::class.java, crop.intent).setup().get()
        clip.findViewById<View>(R.id.junecore_clip_confirm)!!.performClick()
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(clip).resultIntent)
        settle()
        // Once the settle completes, the server stores an avatar address under its own avatar
        // path.
        assertTrue(server.profile(u.userid)["avatar"].asString.startsWith(server.baseUrl() + "avatar/"))
    }

    @Test
    fun cancelledPickOrCropUploadsNothing() {
        login()
        val a = launch<ProfileActivity>(mine)
        // Repeats the open-popup and pick steps and returns the intent of the started pick
        // activity.
        fun pick(): Intent {
            click(a.findViewById(R.id.change_head)!!)
            click(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.pick_photo)!!)
            return shadowOf(a).nextStartedActivityForResult.intent
        }
        shadowOf(a).receiveResult(pick(), Activity.RESULT_CANCELED, null)
        // Cancelling the pick starts no crop activity.
        assertNull(shadowOf(a).nextStartedActivityForResult)
        val src = File(app.filesDir, "p.jpg")
        src.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(a).receiveResult(pick(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(src)))
        // Cancelling at the crop step must also send no avatar request.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        settle()
        assertFalse(server.requests().any { "user/avatar" in it })
    }

    // 50
    @Test
    fun nameEditorRenames() {
        login()
        val a = launch<ProfileActivity>(mine)
        click(a.findViewById(R.id.change_name)!!)
        val i = nextStarted()!!
        assertEquals("Amy", i.getStringExtra("name"))
        // The editor is built from the intent the profile screen started. Saving it must update
        // the nickname on the still-open profile screen.
        val s = Robolectric.buildActivity(SetNameActivity::class.java, i).setup().get()
        s.findViewById<EditText>(R.id.editName)!!.setText("Bob")
        click(s.findViewById(R.id.right_lay)!!)
        assertEquals("Bob", a.text(R.id.nickname))
    }

    // 51
    @Test
    fun opensIntroEditor() {
        click(launch<ProfileActivity>(mine).findViewById(R.id.info_layout)!!)
        val i = nextStarted()!!
        assertEquals(SetInfoActivity::class.java.name, i.component!!.className)
        assertEquals("hi", i.getStringExtra("info"))
    }

    // 53
    @Test
    fun submitsIntro() {
        val u = login()
        val a = launch<SetInfoActivity>("info" to "old")
        a.findViewById<EditText>(R.id.editInfo)!!.setText("new intro")
        // The counter shows the text length: "new intro" has 9 characters.
        assertEquals("9", a.text(R.id.tipNum))
        click(a.findViewById(R.id.right_lay)!!)
        assertEquals("new intro", server.profile(u.userid)["introduction"].asString)
        assertTrue(a.isFinishing)
    }

    @Test
    fun introRules() {
        login()
        val a = launch<SetInfoActivity>("info" to "old")
        // Both an empty intro and one of 61 characters are refused with a toast. No update request
        // is sent and the editor stays open; 60 characters is the limit named in the message.
        for ((t, msg) in listOf("" to "请输入简介", "x".repeat(61) to "简介不能超过60字")) {
            a.findViewById<EditText>(R.id.editInfo)!!.setText(t)
            click(a.findViewById(R.id.right_lay)!!)
            assertEquals(msg, toast())
        }
        assertFalse(server.requests().any { "user/update" in it })
        assertFalse(a.isFinishing)
    }

    // 54
    @Test
    fun showsDisclaimer() {
        val a = launch<DisclaimerActivity>()
        assertEquals(app.getString(R.string.disclaimer), a.text(R.id.toolbar_center_title))
        assertEquals(app.getString(R.string.disclaimer_text), a.text(R.id.text))
    }

    // 55
    @Test
    fun showsWebPage() {
        val a = launch<WebActivity>("url" to server.baseUrl(), "title" to "T")
        assertEquals("T", a.text(R.id.toolbar_center_title))
        // The WebView is expected as the first child of webViewLay, and the given URL is the last
        // one it loaded.
        val web = a.findViewById<ViewGroup>(R.id.webViewLay)!!.getChildAt(0) as android.webkit.WebView
        assertEquals(server.baseUrl(), shadowOf(web).lastLoadedUrl)
    }
}
