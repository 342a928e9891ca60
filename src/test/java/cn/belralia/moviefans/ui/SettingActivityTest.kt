/*
 * Checks SettingActivity one entry at a time: each test launches a fresh screen, taps a view, and
 * then reads the label, the database singleton, the started intent, a dialog or a toast. Cache
 * tests seed the app's cache folder with a known file, so the shown size and its clearing can be
 * checked exactly. The database is read through `DbManager.getInstance()` on every access, so each
 * assertion sees the current state.
 */
package cn.belralia.moviefans.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.SearchHisWord
import cn.belralia.moviefans.ui.activity.DisclaimerActivity
import cn.belralia.moviefans.ui.activity.FeedbackActivity
import cn.belralia.moviefans.ui.activity.SettingActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

class SettingActivityTest : Harness() {
    val db get() = DbManager.getInstance()

    fun SettingActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * 2048 bytes is exactly 2 KB, so the size label reads "2.00KB" as long as the cache folder
     * holds nothing else.
     */
    fun fillCache() = File(app.cacheDir, "c.bin").apply { writeBytes(ByteArray(2048)) }

    /**
     * Launches a fresh SettingActivity, taps the view with the given id, and returns the class
     * name of the activity that tap started; it fails if nothing was started.
     */
    fun opens(id: Int): String {
        click(launch<SettingActivity>().findViewById(id)!!)
        return nextStarted()!!.component!!.className
    }

    // 41
    @Test
    fun showsCacheSize() {
        fillCache()
        assertEquals("2.00KB", launch<SettingActivity>().text(R.id.cacheSize))
    }

    // 42
    @Test
    fun clearsCache() {
        val f = fillCache()
        // A stored history word proves that clearing the cache also empties the search history.
        db.searchHistoryDao().insert(SearchHisWord().apply { word = "w" })
        val a = launch<SettingActivity>()
        click(a.findViewById(R.id.cacheLayout)!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the work started by the dialog's positive button finish before the label, the file
        // and the history are checked.
        settle()
        assertEquals("0B", a.text(R.id.cacheSize))
        assertFalse(f.exists())
        assertEquals(0, db.searchHistoryDao().count())
    }

    // 43
    @Test
    fun opensFeedback() = assertEquals(FeedbackActivity::class.java.name, opens(R.id.feedbackLay))

    // 44
    @Test
    fun logsOut() {
        // A guest sees no logout entry; the entry appears only once a user is logged in.
        assertEquals(View.GONE, launch<SettingActivity>().findViewById<View>(R.id.Logout)!!.visibility)
        login()
        val a = launch<SettingActivity>()
        val out = a.findViewById<View>(R.id.Logout)!!
        assertEquals(View.VISIBLE, out.visibility)
        click(out)
        // Logging out clears the stored user and closes the settings screen.
        assertNull(db.userHelper.user)
        assertTrue(a.isFinishing)
    }

    // 45
    @Test
    fun opensDisclaimer() = assertEquals(DisclaimerActivity::class.java.name, opens(R.id.Disclaimer))

    // 46
    @Test
    fun sharesApp() {
        click(launch<SettingActivity>().findViewById(R.id.shareApp)!!)
        val panel = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        // Child 0 of the share popup's content is the first target; tapping it must end in the
        // success toast.
        click(panel.getChildAt(0))
        assertEquals("分享成功", toast())
    }

    // 47
    @Test
    fun showsVersion() = assertEquals("1.0", launch<SettingActivity>().text(R.id.versionText))
}
