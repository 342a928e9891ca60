/*
 * Lists the downloads that are not yet done, keeps each row in step with live task callbacks, and
 * lets the user pause or resume everything, toggle one task, or delete rows. initViews builds the
 * adapter over the shared videos list, registers taskListener, loads rows and binds the buttons,
 * while onDestroy unregisters the listener and disposes pending deletions. Callbacks find rows by
 * videoId in that same list, so list indices are adapter positions. The pause state is kept in
 * ACache under "cacheStatus": "1" means paused and "0" means running. It is read when the screen
 * opens and written by the start/pause button and by applyRules. Deletions run DeleteVideoTask or
 * DeleteVideosTask on the io scheduler and refresh the screen on the main thread.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.util.ACache
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.util.FileUtil
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.mvp.contract.CachingContract
import cn.belralia.moviefans.mvp.model.CachingModel
import cn.belralia.moviefans.mvp.presenter.CachingPresenter
import cn.belralia.moviefans.ui.adapter.CachingAdapter
import cn.belralia.moviefans.util.MovieDownloadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_caching.*

class CachingActivity : BaseActivity<CachingPresenter>(), CachingContract.CachingView {
    // The adapter gets this same list in initViews, and reloadData clears and refills it in place,
    // so the adapter always sees the current rows. It holds only rows whose status is not
    // statusDone.
    private val videos = mutableListOf<VideoDownload>()
    // Deletions still running; disposed in onDestroy, so their results skip a closed screen.
    private val deletions = CompositeDisposable()
    // Assigned in initViews; the !! uses in listeners and callbacks rely on initViews having run
    // first.
    var adapter: CachingAdapter? = null
        private set

    // Every task callback is routed to updateTaskProgress with the id from task.getId(). Completion
    // reports 100, onProgress reports live progress, and all other callbacks report 0.
    private val taskListener = object : cn.jzvd.download.manager.DownloadListener() {
        override fun onQueued(task: cn.jzvd.download.model.DownloadTask) {
            super.onQueued(task)
            updateTaskProgress(task.getId().toInt(), 0f, task.getSpeed(), task.getStatus())
        }

        // Shows 100 on the row, then marks the record done with its total bytes. Once that update
        // calls back, a Handler bound to the calling thread's looper waits 500 ms, then reloads
        // and posts two refresh events. Because reloadData drops statusDone rows, the finished row
        // leaves the list.
        override fun onCompleted(task: cn.jzvd.download.model.DownloadTask) {
            super.onCompleted(task)
            LogUtil.debug("CachingActivity", "下载完成: ${task.getUrl()}")
            updateTaskProgress(task.getId().toInt(), 100f, task.getSpeed(), task.getStatus())
            MovieDownloadManager.instance.updateDownloadStatus(task.getId().toInt(), MovieDownloadManager.statusDone, 100f, task.getInfo().getTotalBytes()) {
                Handler().postDelayed({
                    reloadData()
                    EventBus.getInstance().post("event_refresh_cache", "333243fw")
                    EventBus.getInstance().post("event_refresh_cache_finish", "0901")
                }, 500)
            }
        }

        override fun onPaused(task: cn.jzvd.download.model.DownloadTask) {
            super.onPaused(task)
            updateTaskProgress(task.getId().toInt(), 0f, task.getSpeed(), task.getStatus())
        }

        override fun onStarted(task: cn.jzvd.download.model.DownloadTask) {
            super.onStarted(task)
            updateTaskProgress(task.getId().toInt(), 0f, task.getSpeed(), task.getStatus())
        }

        override fun onProgress(task: cn.jzvd.download.model.DownloadTask) {
            super.onProgress(task)
            LogUtil.debug("CachingActivity", "进度：${"%.1f ".format(task.getProgress() * 100)}%       速度：${task.getSpeed()}")
            // getProgress() is scaled by 100 to give a percentage. For example, 0.425 becomes 42.5 here and
            // 42 after toInt() in updateTaskProgress.
            updateTaskProgress(task.getId().toInt(), task.getProgress() * 100, task.getSpeed(), task.getStatus())
        }

        override fun onFailed(task: cn.jzvd.download.model.DownloadTask, errorMsg: Throwable) {
            super.onFailed(task, errorMsg)
            updateTaskProgress(task.getId().toInt(), 0f, task.getSpeed(), task.getStatus())
        }

        // Only forwards to super; row progress comes from onProgress instead.
        override fun onProgressDetail(task: cn.jzvd.download.model.DownloadTask, bytes: Long, done: Int, total: Int) {
            super.onProgressDetail(task, bytes, done, total)
        }

    }

    /**
     * 更新下载进度
     */
    fun updateTaskProgress(videoId: Int, progress: Float, speed: String, status: Int) {
        // Scans every row, so a duplicate videoId would update each matching index.
        videos.forEachIndexed { index, video ->
            if (video.videoId == videoId) {
                // 在主线程中更新 UI
                runOnUiThread {
                    // toInt() truncates the value, so a progress of 99.9 is shown as 99.
                    adapter!!.updateCacheStatus(index, speed, progress.toInt(), status)
                }
            }
        }
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_caching

    override fun initPresenter() {
        mPresenter = CachingPresenter(CachingModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)
        left_lay.visibility = View.VISIBLE
        right_lay.visibility = View.VISIBLE
        toolbar_center_title.text = getString(R.string.offline_caching)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.text = getString(R.string.edit)
        left_lay.setOnClickListener { finish() }

        // When nothing is stored, downloads are treated as running and the button offers "pause
        // all". A stored "1" offers "start all", and any other number, such as "0", offers "pause
        // all".
        if (TextUtils.isEmpty(ACache.get(this).getAsString("cacheStatus"))) {
            startPause.text = getString(R.string.pause_all)
        } else {
            val startRes = if (ACache.get(this).getAsString("cacheStatus").toInt() == 1) R.string.start_all else R.string.pause_all
            startPause.text = getString(startRes)
        }

        // Flips edit mode, lets updateEditMode swap the toolbar text, select bar and margins, then
        // redraws the rows so they pick up the new mode.
        right_lay.setOnClickListener {
            adapter!!.editModeOn = !adapter!!.editModeOn
            updateEditMode()
            adapter!!.notifyDataSetChanged()
        }

        this.recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CachingAdapter(videos)
        adapter!!.bindToRecyclerView(recyclerView)
        // After confirmation, deleteVideo only starts an async delete. The reloadData call here
        // runs at once, and deleteVideo's subscriber reloads again after the row is removed.
        adapter!!.delCallback = { download: VideoDownload ->
            showConfirmDialog(getString(R.string.sure_delete), "") {
                deleteVideo(download)
                reloadData()
                EventBus.getInstance().post("event_refresh_cache_finish", "090")
                EventBus.getInstance().post("event_refresh_cache", "caching")
            }
        }
        // Any item click recounts the selection, which rebuilds the delete button's label and
        // target list.
        adapter!!.clickItem = {
            updateDeleteButton()
        }
        // Registered before the first reload so row updates arrive from the start; onDestroy
        // removes it.
        cn.jzvd.download.manager.DownloadManager.getInstance().setListener(taskListener)
        reloadData()
        bindListeners()
    }

    private fun bindListeners() {
        // Captured by the click closure, so the toggle state lasts as long as the listener and is
        // not reset by reloadData.
        var isSelectAll = false
        select_all.setOnClickListener {
            val res: Int
            if (isSelectAll) {
                getVideoList().forEach { it.selected = 0 }
                res = R.string.select_all
                isSelectAll = false
            } else {
                getVideoList().forEach { it.selected = 1 }
                res = R.string.cancel_select_all
                isSelectAll = true
            }
            select_all.text = getString(res)
            updateDeleteButton()
            adapter!!.notifyDataSetChanged()
        }

        // Rows are read fresh from the database each time, skipping done ones. An empty
        // cacheStatus counts as 0 (running). From 0, the tasks are paused and the tag becomes 1;
        // otherwise they are resumed and the tag becomes 0. Statuses 5 and -1 are set only on the
        // queried objects; this handler does not save them.
        startPause.setOnClickListener {
            val allVideos = DbManager.getInstance().getVideoDownloadDao().queryBuilder().list()
            val needPauseVideos = allVideos.filter { it.status != MovieDownloadManager.statusDone }
            val cacheStatus = ACache.get(this@CachingActivity).getAsString("cacheStatus")
            startPause.tag = if (TextUtils.isEmpty(cacheStatus)) 0 else cacheStatus.toInt()
            if (startPause.tag == 0) {
                startPause.tag = 1
                startPause.text = getString(R.string.start_all)
                needPauseVideos.forEach { it.status = 5 }
                if (needPauseVideos.isNotEmpty()) {
                    cn.jzvd.download.manager.DownloadManager.getInstance().pauseTasks(needPauseVideos.map { it.videoId.toLong() })
                }
                EventBus.getInstance().post("event_refresh_cache_status", getString(R.string.down_pause))
            } else {
                startPause.tag = 0
                startPause.text = getString(R.string.pause_all)
                needPauseVideos.forEach { it.status = -1 }
                if (needPauseVideos.isNotEmpty()) {
                    cn.jzvd.download.manager.DownloadManager.getInstance().resumeTasks(needPauseVideos.map { it.videoId.toLong() })
                }
                EventBus.getInstance().post("event_refresh_cache_status", getString(R.string.offline_caching))
            }
            // Stores "1" after pausing or "0" after resuming, which initViews reads to label the
            // button on the next visit.
            ACache.get(this@CachingActivity).put("cacheStatus", startPause.tag.toString())
        }

        // Toggles a single task. When the download manager reports that a start is needed,
        // applyRules picks the next pending download.
        adapter?.clickDownItem = { item ->
            cn.jzvd.download.manager.DownloadManager.getInstance().toggle(item.videoId,  object : cn.jzvd.download.manager.DownloadManager.StartCallback{
                override fun onStartNeeded() {
                    applyRules()
                }
            })
        }
    }

    // Takes a snapshot of the rows selected at this moment and replaces the button's listener each
    // call, so the button deletes the selection as of the last recount. For example, two of five
    // rows selected formats delete_num with 2.
    private fun updateDeleteButton() {
        var selectedCount = 0
        val list = mutableListOf<VideoDownload>()
        videos.forEach { download ->
            if (download.selected == 1) {
                selectedCount++
                list.add(download)
            }
        }
        deleteBtn.text = getString(R.string.delete_num).format(selectedCount)
        deleteBtn.setOnClickListener {
            if (list.size > 0) {
                showConfirmDialog(getString(R.string.sure_delete), "", { deleteVideos(list) })
            }
        }
    }

    override fun getContext(): Context = this

    override fun showMessage(message: String) {
    }

    fun getVideoList(): List<VideoDownload> = this.videos;

    // In edit mode the 45 dp bottom margin leaves room for the select bar. Without it the bottom
    // margin is 0, while the other sides stay at 10 dp.
    fun updateEditMode() {
        if (adapter!!.editModeOn) {
            line2.visibility = View.VISIBLE
            toolbar_right_title2.text = getString(R.string.cancel)
            selectLay.visibility = View.VISIBLE
            val params = recyclerView.layoutParams as RelativeLayout.LayoutParams
            val left = DimenUtil.dp2px(10f)
            val right = DimenUtil.dp2px(10f)
            val top = DimenUtil.dp2px(10f)
            val bottom = DimenUtil.dp2px(45f)
            params.setMargins(left, top, right, bottom)
        } else {
            line2.visibility = View.GONE
            toolbar_right_title2.text = getString(R.string.edit)
            selectLay.visibility = View.GONE

            val params = recyclerView.layoutParams as RelativeLayout.LayoutParams
            val left = DimenUtil.dp2px(10f)
            val right = DimenUtil.dp2px(10f)
            val top = DimenUtil.dp2px(10f)
            val bottom = 0
            params.setMargins(left, top, right, bottom)
        }
    }

    // After the listener is removed, task callbacks no longer touch this screen. Disposing
    // deletions drops results that have not arrived yet.
    override fun onDestroy() {
        super.onDestroy()
        cn.jzvd.download.manager.DownloadManager.getInstance().removeListener(taskListener)
        deletions.dispose()
    }


    // Clearing first means an empty or null query leaves an empty list, and the start/pause button
    // is then hidden.
    fun reloadData() {
        videos.clear()
        val allVideos = DbManager.getInstance().getVideoDownloadDao().queryBuilder().list()
        if (allVideos != null && allVideos.size > 0) {
            videos.addAll(allVideos.filter { it.status != MovieDownloadManager.statusDone })
        }
        startPause.visibility = if (videos.size <= 0) View.GONE else View.VISIBLE
        LogUtil.debug("CachingActivity", "更新列表")
        adapter?.notifyDataSetChanged()
    }

    override fun showLoading() {
        showProgressDialog()
    }

    override fun hideLoading() {
        hideProgressDialog()
    }


    // Uses the "rule" string cached in ACache, or the tools.js asset when none is stored. Only
    // when pending downloads exist does it start the next one and store "0", which marks downloads
    // as running.
    private fun applyRules() {
        val rule = if (TextUtils.isEmpty(ACache.get(this).getAsString("rule"))) {
            FileUtil.getAssetsFile("tools.js")
        } else {
            ACache.get(this).getAsString("rule")
        }
        val downloadingTasks = MovieDownloadManager.instance.getPendingDownloads()
        if (downloadingTasks.size > 0) {
            MovieDownloadManager.instance.downloadNext(downloadingTasks, rule)
            ACache.get(this).put("cacheStatus", "0")
        }
    }

    // The loading dialog stays up until DeleteVideoTask emits. The subscriber then leaves edit
    // mode, reloads the rows, posts two refresh events and hides the dialog.
    private fun deleteVideo(download: VideoDownload) {
        showLoading()
        deletions.add(Observable.create(DeleteVideoTask(download)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter!!.editModeOn = false
                updateEditMode()

                // 更新界面
                reloadData()
                EventBus.getInstance().post("event_refresh_cache_finish", "090")
                EventBus.getInstance().post("event_refresh_cache", "333")
                hideLoading()
            })
    }

    // Same flow as deleteVideo, but DeleteVideosTask removes the whole selection in one batch call
    // and one database transaction.
    private fun deleteVideos(videos: List<VideoDownload>) {
        showLoading()
        deletions.add(Observable.create(DeleteVideosTask(videos)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                adapter!!.editModeOn = false
                updateEditMode()

                // 更新界面
                reloadData()
                EventBus.getInstance().post("event_refresh_cache_finish", "090")
                EventBus.getInstance().post("event_refresh_cache", "333")
                hideLoading()
            })
    }

    companion object

}
