/*
 * Robolectric tests for the watch-history screen, which groups history rows by day under date
 * headers and supports resuming, multi-select delete and long-press delete. Every test seeds the
 * history DAO through seed(), giving each row a name, a date string and 40 percent watched, then
 * launches HistoryActivity and inspects its nested lists. watchTypes is read as a flat list: type
 * 0 entries are date headers and type 1 entries hold that day's historyList. Deletes go through an
 * AlertDialog, accepted by confirm().
 */
package cn.belralia.moviefans.ui

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.ui.activity.HistoryActivity
import cn.belralia.moviefans.ui.activity.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryActivityTest : Harness() {
    /**
     * Uses the same yyyy-MM-dd form as the fixed dates seeded in other tests, so a row seeded with
     * it falls under the current day.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    private val dao get() = DbManager.getInstance().movieHistoryDao

    private fun seed(vararg rows: Pair<Int, String>) = rows.forEach { (id, day) ->
        dao.insert(MovieHistory().apply { movidId = id; name = "m$id"; datetime = day; percent = 40 })
    }

    /**
     * Always reads adapter position 1 of the outer list, the first day's group after its header at
     * 0, and then item i of that group's inner movie list. Rows of later days are not reached this
     * way.
     */
    private fun HistoryActivity.row(i: Int) = findViewById<RecyclerView>(R.id.recyclerView)!!.findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<RecyclerView>(R.id.movielistView)!!.findViewHolderForAdapterPosition(i)!!.itemView

    private fun HistoryActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun HistoryActivity.tap(id: Int) = click(findViewById<View>(id)!!)

    /**
     * Presses the positive button of the most recent dialog, then settles so the delete has taken
     * effect before the asserts.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    // 61
    @Test
    fun showsHistoryUnderToday() {
        seed(101 to today)
        val a = launch<HistoryActivity>()
        assertEquals("今天", a.text(R.id.date_text))
        assertEquals("已看到40%", (a.row(0).findViewById<TextView>(R.id.watch_text)!!).text)
    }

    // 62
    @Test
    fun resumesItem() {
        seed(101 to today)
        click(launch<HistoryActivity>().row(0))
        val next = nextStarted()!!
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        assertEquals(101, next.getIntExtra("id", 0))
    }

    // 63
    @Test
    fun editModeSelectsItemsAndAll() {
        seed(101 to today, 102 to today)
        val a = launch<HistoryActivity>()
        a.tap(R.id.right_lay)
        assertEquals(a.getString(R.string.cancel), a.text(R.id.toolbar_right_title2))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.selectLay)!!.visibility)
        click(a.row(0))
        assertEquals("删除(1)", a.text(R.id.deleteBtn))
        a.tap(R.id.select_all)
        assertEquals("删除(2)", a.text(R.id.deleteBtn))
        assertEquals(a.getString(R.string.cancel_select_all), a.text(R.id.select_all))
    }

    // 64
    @Test
    fun deletesSelection() {
        // The two rows fall on different days, so select-all must cover both day groups.
        seed(101 to today, 102 to "2024-01-02")
        val a = launch<HistoryActivity>()
        a.tap(R.id.right_lay)
        a.tap(R.id.select_all)
        a.tap(R.id.deleteBtn)
        confirm()
        assertEquals(0L, dao.count())
        // Once nothing is left, the no-data view shows and the edit toggle is hidden.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.noDataView)!!.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.right_lay)!!.visibility)
    }

    // 65
    @Test
    fun deletesByLongPress() {
        seed(101 to today, 102 to today)
        val a = launch<HistoryActivity>()
        // A long press and confirm deletes only that row. Its day group, at watchTypes index 1,
        // shrinks to one entry.
        a.row(0).performLongClick()
        confirm()
        assertEquals(listOf(102), dao.loadAll().map { it.movidId })
        assertEquals(1, a.watchTypes[1].historyList!!.size)
    }

    @Test
    fun newestDayFirstGroupedByDay() {
        // Dates are seeded out of order. Days must come out newest first, the current day gets its
        // own label, and both 2024-01-02 rows go under one header. Sets are compared because order
        // within a day is not asserted.
        seed(103 to "2024-01-02", 104 to "2024-03-05", 105 to "2024-01-02", 106 to today)
        val types = launch<HistoryActivity>().watchTypes
        assertEquals(listOf("今天", "2024-03-05", "2024-01-02"), types.filter { it.type == 0 }.map { it.date })
        assertEquals(listOf(setOf(106), setOf(104), setOf(103, 105)),
                types.filter { it.type == 1 }.map { t -> t.historyList!!.map { it.movidId }.toSet() })
    }
}
