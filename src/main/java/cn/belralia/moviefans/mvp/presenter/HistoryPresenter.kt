/*
 * Builds the watch-history list from the local database. It reads every MovieHistory row, newest
 * datetime first, and groups the rows by their exact datetime string. Each distinct date becomes a
 * header item followed by an item holding that date's rows, and the result goes to the view's
 * showHistoryTypes. An empty result or any failure passes an empty list instead.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.db.MovieHistoryDao
import cn.belralia.moviefans.model.entity.HistoryWatchType
import cn.belralia.moviefans.mvp.contract.HistoryContract
import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryPresenter(model: HistoryContract.Model, rootView: HistoryContract.HistoryView) : BasePresenter<HistoryContract.Model, HistoryContract.HistoryView>(model, rootView) {
    override fun onStart() {
    }

    fun loadHistory() {
        try {
            // Sorting descending by Datetime matters because the linked set below keeps insertion
            // order, so dates come out newest first.
            val list = DbManager.getInstance().getMovieHistoryDao().queryBuilder().orderDesc(MovieHistoryDao.Properties.Datetime).build().list()
            val dates = linkedSetOf<String>()
            if (list != null && list.size > 0) {
                val types = arrayListOf<HistoryWatchType>()
                for (m in list) {
                    dates.add(m.datetime)
                }
                // Matching at the header step is an exact string comparison, so only rows whose
                // datetime is stored in this same yyyy-MM-dd text get the "今天" label.
                val today = TimeUtils.getNowString(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))

                // Each date becomes a header item (type 0) followed by an item (type 1) holding that date's entries
                for (d in dates) {
                    val header = HistoryWatchType(0)
                    if (d == today) {
                        header.date = "今天"
                    } else {
                        header.date = d
                    }
                    val entries = HistoryWatchType(1)
                    entries.historyList = arrayListOf<MovieHistory>()
                    // Each date rescans the whole list, so the work is dates times rows. Rows
                    // inside a group keep the query's newest-first order.
                    for (m in list) {
                        if (m.datetime == d) {
                            entries.historyList!!.add(m)
                        }
                    }
                    types.add(header)
                    types.add(entries)
                }

                rootView.showHistoryTypes(types)
            } else {
                rootView.showHistoryTypes(arrayListOf())
            }
        } catch (e: Exception) {
            rootView.showHistoryTypes(arrayListOf())
            e.printStackTrace()
        }
    }
}
