/*
 * Runs the watch-history screen: the presenter's loadHistory delivers grouped history to
 * showHistoryTypes, which refills watchTypes in place for the HistoryTypeAdapter to render.
 * Selection lives on each MovieHistory's selected flag, where 1 means selected, and only groups
 * whose type is 1 are looked at. updateDeleteButton turns the current selection into the delete
 * button's text and click action. Deleting goes one of two ways: a single row through the
 * adapter's delCallback on the calling thread, or a batch through RxJava on the io scheduler.
 * Either way the code then reloads and posts "event_refresh_his" on the EventBus.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.db.MovieHistoryDao
import cn.belralia.moviefans.model.entity.HistoryWatchType
import cn.belralia.moviefans.mvp.contract.HistoryContract
import cn.belralia.moviefans.mvp.model.HistoryModel
import cn.belralia.moviefans.mvp.presenter.HistoryPresenter
import cn.belralia.moviefans.ui.adapter.HistoryTypeAdapter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : BaseActivity<HistoryPresenter>(), HistoryContract.HistoryView {


    override fun showMessage(msg: String) {

    }

    // The adapter is built over this exact list instance, so it must only be mutated in place;
    // assigning a new list would leave the adapter showing the old one.
    val watchTypes: MutableList<HistoryWatchType> = ArrayList()
    var typeAdapter: HistoryTypeAdapter? = null
        private set

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_history
    }

    override fun initPresenter() {
        mPresenter = HistoryPresenter(HistoryModel(), this)
    }


    // Builds a fresh deleteList on every call, and the click listener captures it, so the button
    // deletes whatever was selected at the last call. For example, two type-1 groups with 2 and 1
    // selected rows give num 3 and a three-item list.
    private fun updateDeleteButton() {
        var num = 0
        var deleteList: MutableList<MovieHistory> = java.util.ArrayList()
        for (item in watchTypes) {
            if (item.type == 1) {
                // Throws if a type-1 group has a null historyList.
                for (sub in item.historyList!!) {
                    if (sub.selected == 1) {
                        num++
                        deleteList.add(sub)
                    }
                }
            }
        }
        //删除按钮
        val sureDel = String.format(getString(R.string.delete_num), num)
        deleteBtn.text = sureDel
        deleteBtn.setOnClickListener {
            // With nothing selected the click does nothing and no dialog appears.
            if (deleteList.size > 0) {
                showConfirmDialog(getString(R.string.sure_delete), "") {
                    deleteHistoriesInBackground(deleteList)
                }
            }
        }
    }

    // Handler() binds to the calling thread's looper; the scroll back to the top runs 250 ms
    // later, not at once.
    override fun showHistoryTypes(list: List<HistoryWatchType>) {
        watchTypes.clear()
        watchTypes.addAll(list)
        typeAdapter!!.notifyDataSetChanged()
        Handler().postDelayed(
                {
                    recyclerView.scrollToPosition(0)
                }
                , 250)

        // An empty result hides right_lay, the edit toggle, so edit mode cannot be entered with no
        // rows.
        if (watchTypes.size <= 0) {
            noDataView.visibility = View.VISIBLE
            right_lay.visibility = View.GONE
        } else {
            noDataView.visibility = View.GONE
            right_lay.visibility = View.VISIBLE
        }


    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)

        left_lay.visibility = View.VISIBLE
        right_lay.visibility = View.VISIBLE

        toolbar_center_title.text = getString(R.string.watch_history)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.setTextColor(resources.getColor(R.color.c222222))

        toolbar_right_title2.text = getString(R.string.edit)
        left_lay.setOnClickListener {
            finish()
        }
        // The flag is flipped first because updateEditMode reads the new value to pick the toolbar
        // text and layout.
        right_lay.setOnClickListener {
            //点击编辑
            typeAdapter!!.isEditMode = !typeAdapter!!.isEditMode
            updateEditMode()
            typeAdapter!!.notifyDataSetChanged()

        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        typeAdapter = HistoryTypeAdapter(watchTypes)

        recyclerView.adapter = typeAdapter


        // The single delete runs synchronously in the dialog callback, then reloads; its EventBus
        // payload is "555", where the batch path sends "333".
        typeAdapter!!.delCallback = { item ->
            showConfirmDialog(getString(R.string.sure_delete), "") {
                deleteHistory(item)
                presenter!!.loadHistory()
                //通知内容刷新
                EventBus.instance.post("event_refresh_his", "555")
            }
        }
        // Every item tap recounts the selection and rebinds the delete button's list.
        typeAdapter!!.clickItem = {
            updateDeleteButton()
        }
        presenter!!.loadHistory()
        setupSelectAllButton()
    }

    // Follows only the select-all button's own toggles, not single item clicks; a batch delete
    // resets it.
    private var isAllSelected = false //初始状态为“全选”

    // The branch is chosen by isAllSelected, not by the real flags, so after taps on single items
    // one press may only select or clear what is already in that state.
    private fun setupSelectAllButton() {
        select_all.setOnClickListener {
            if (isAllSelected) {
                // 如果当前是“取消全选”状态，取消全选
                watchTypes.forEach { historyWatchType ->
                    if (historyWatchType.type == 1) {
                        historyWatchType.historyList!!.forEach { movieHistory ->
                            movieHistory.selected = 0
                        }
                    }
                }
                select_all.text = getString(R.string.select_all) // 更新文本为“全选”
                isAllSelected = false
            } else {
                // 如果当前是“全选”状态，执行全选
                watchTypes.forEach { historyWatchType ->
                    if (historyWatchType.type == 1) {
                        historyWatchType.historyList!!.forEach { movieHistory ->
                            movieHistory.selected = 1
                        }
                    }
                }
                select_all.text = getString(R.string.cancel_select_all) // 更新文本为“取消全选”
                isAllSelected = true
            }
            updateDeleteButton()
            typeAdapter!!.notifyDataSetChanged() // 通知 Adapter 数据已更改
        }
    }
    // The 45dp bottom margin is there only while selectLay is visible and is dropped again when
    // edit mode ends.
    private fun updateEditMode() {
        if (typeAdapter!!.isEditMode) {
            //显示编辑
            line2.visibility = View.VISIBLE
            toolbar_right_title2.text = getString(R.string.cancel)
            selectLay.visibility = View.VISIBLE
            (recyclerView.layoutParams as RelativeLayout.LayoutParams).setMargins(DimenUtil.dp2px(10f), 0, DimenUtil.dp2px(10f), DimenUtil.dp2px(45f))
        } else {
            line2.visibility = View.GONE
            toolbar_right_title2.text = getString(R.string.edit)
            selectLay.visibility = View.GONE
            (recyclerView.layoutParams as RelativeLayout.LayoutParams).setMargins(DimenUtil.dp2px(10f), 0, DimenUtil.dp2px(10f), 0)
        }
    }

    // Looks up the stored row by movidId and deletes that row, not the object passed in. Any
    // exception is caught and printed, so the caller's reload and event still run.
    private fun deleteHistory(history: MovieHistory) {
        try {
            // 使用 movieId 查询历史记录
            val movieHistory = DbManager.getInstance().movieHistoryDao.queryBuilder().where(MovieHistoryDao.Properties.MovidId.eq(history.movidId)).build().unique()

            if (movieHistory != null) {
                // 删除记录
                DbManager.getInstance().movieHistoryDao.delete(movieHistory)

                LogUtil.debug("deleteItem", "movie:" + movieHistory?.name)
            }
        } catch (e: Exception) {
            // 处理可能的存储问题
            e.printStackTrace()
        }
    }

    override fun getContext(): Context {
        return this
    }

    // deleteInTx removes the whole list in one transaction, then emits a single "ok".
    private class HistoryDeleter(private val list: List<MovieHistory>) : ObservableOnSubscribe<String> {
        override fun subscribe(e: ObservableEmitter<String>) {
            DbManager.getInstance().movieHistoryDao.deleteInTx(list)
            e.onNext("ok")
        }
    }

    // 在后台删除所选记录
    private fun deleteHistoriesInBackground(deleteList: List<MovieHistory>) {
        // The database work runs on the io scheduler and the subscriber runs on the main thread,
        // so the view calls inside it are made on the UI thread.
        Observable.create<String>(HistoryDeleter(deleteList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // 删除完成后回到主线程更新 UI
                    typeAdapter!!.isEditMode = false
                    // isEditMode is already false at this point, so this hides selectLay and
                    // restores the toolbar text to "edit".
                    updateEditMode()
                    presenter!!.loadHistory()
                    // The selection went with the deleted rows: count, list and select-all start over.
                    isAllSelected = false
                    select_all.text = getString(R.string.select_all)
                    // Rebinds the delete button against watchTypes as it stands at this moment.
                    updateDeleteButton()
                    //通知内容刷新
                    EventBus.instance.post("event_refresh_his", "333")
                }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
