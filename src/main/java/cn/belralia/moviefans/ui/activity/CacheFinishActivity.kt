/*
 * Lists the finished downloads of one movie from the local database and lets the user delete one
 * or several of them. Rows are read in loadVideos on every resume into one list that the adapter
 * shares, and each row's selected flag carries the edit-mode selection between the adapter and
 * this screen. A deletion wraps DeleteVideoTask or DeleteVideosTask in an Observable that runs on
 * the io thread; its single "ok" brings the result back to the main thread. There the movie row is
 * dropped once no episode rows remain, the list is reloaded and refresh events go out. The
 * presenter is asked for the detail only to fill a missing title.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownloadDao
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.db.VideoDownloadDao
import cn.belralia.moviefans.model.entity.VideoData
import cn.belralia.moviefans.mvp.contract.VideoDetailContract
import cn.belralia.moviefans.mvp.model.CacheFinishModel
import cn.belralia.moviefans.mvp.presenter.CacheFinishPresenter
import cn.belralia.moviefans.ui.adapter.CacheFinishAdapter
import cn.belralia.moviefans.util.MovieDownloadManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_cache_finish.*

/**
 * 某部影片已缓存完成的剧集：extras "id"（影片id）与 "title"
 */
class CacheFinishActivity : BaseActivity<CacheFinishPresenter>(), VideoDetailContract.VideoDetailView {

    // Filled in place, never replaced, because the adapter holds this same list.
    private val videos: MutableList<VideoDownload> = ArrayList()
    private var adapter: CacheFinishAdapter? = null
    private var movieId = 0

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_cache_finish
    }

    override fun initPresenter() {
        presenter = CacheFinishPresenter(CacheFinishModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)
        // A missing extra gives 0, and the queries then look for movie id 0.
        movieId = intent.getIntExtra("id", 0)
        toolbar_center_title.text = intent.getStringExtra("title")
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.text = getString(R.string.edit)
        left_lay.setOnClickListener { finish() }
        right_lay.setOnClickListener {
            // Each toggle clears every selection, so edit mode starts with nothing selected and
            // leaves nothing selected behind.
            videos.forEach { it.selected = 0 }
            adapter!!.editMode = !adapter!!.editMode
            updateEditMode()
            adapter!!.notifyDataSetChanged()
        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = CacheFinishAdapter(videos)
        recyclerView.adapter = adapter
        // After the adapter reports a tap, the count on the delete button is redrawn.
        adapter!!.clickItem = { updateDeleteButton() }
        // The per-row delete removes only that row, after confirmation.
        adapter!!.delCallback = { item ->
            showConfirmDialog(getString(R.string.sure_delete), "") {
                deleteVideos(Observable.create(DeleteVideoTask(item)))
            }
        }
        select_all.setOnClickListener {
            // Selects all when any row is unselected, otherwise clears all; with 3 rows and 2
            // selected all 3 become selected, and with all 3 selected all are cleared. An empty
            // list counts as all selected and is cleared.
            val selectAll = videos.any { it.selected != 1 }
            videos.forEach { it.selected = if (selectAll) 1 else 0 }
            select_all.text = getString(if (selectAll) R.string.cancel_select_all else R.string.select_all)
            updateDeleteButton()
            adapter!!.notifyDataSetChanged()
        }
        deleteBtn.setOnClickListener {
            val selected = videos.filter { it.selected == 1 }
            // With nothing selected no dialog is shown.
            if (selected.isNotEmpty()) {
                showConfirmDialog(getString(R.string.sure_delete), "") {
                    deleteVideos(Observable.create(DeleteVideosTask(selected)))
                }
            }
        }
        // The answer arrives in showVideo and is used only for the title.
        presenter!!.requestDetail(movieId)
    }

    /**
     * Reloaded on every return, so the watch progress written by the player shows.
     */
    override fun onResume() {
        super.onResume()
        loadVideos()
    }

    private fun loadVideos() {
        // Only rows of this movie whose status equals the done status are listed.
        val list = DbManager.getInstance().videoDownloadDao.queryBuilder()
                .where(VideoDownloadDao.Properties.MovieId.eq(movieId),
                        VideoDownloadDao.Properties.Status.eq(MovieDownloadManager.getStatusDone()))
                .build().list()
        videos.clear()
        // Sorted by playIndex, so rows stored as 3, 1, 2 show as 1, 2, 3.
        videos.addAll(list.sortedBy { it.playIndex })
        adapter!!.notifyDataSetChanged()
        noDataView.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        // The edit toggle is hidden while there is nothing to edit.
        right_lay.visibility = if (videos.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Runs a delete task off the main thread; once it reports, the movie row goes too when none of
     * its episodes is left, and the cache screens are told to refresh.
     */
    private fun deleteVideos(task: Observable<String>) {
        // The lambda runs only on onNext; the tasks emit only after the download manager reports
        // the deletion.
        task.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // This query ignores status, so the movie row stays while any unfinished
                    // episode of it is still stored.
                    val left = DbManager.getInstance().videoDownloadDao.queryBuilder()
                            .where(VideoDownloadDao.Properties.MovieId.eq(movieId)).build().list()
                    if (left.isEmpty()) {
                        val movie = DbManager.getInstance().movieDownloadDao.queryBuilder()
                                .where(MovieDownloadDao.Properties.MovidId.eq(movieId)).build().unique()
                        if (movie != null) DbManager.getInstance().movieDownloadDao.delete(movie)
                    }
                    // Edit mode is reset before the reload, so the rows come back without
                    // checkboxes.
                    adapter!!.editMode = false
                    updateEditMode()
                    loadVideos()
                    // Two events are posted so the screens listening for either key refresh their
                    // cache views.
                    EventBus.getInstance().post("event_refresh_cache", "cacheFinish")
                    EventBus.getInstance().post("event_refresh_cache_finish", "cacheFinish")
                }
    }

    private fun updateDeleteButton() {
        // The number is the count of rows whose selected flag is 1.
        deleteBtn.text = String.format(getString(R.string.delete_num), videos.count { it.selected == 1 })
    }

    private fun updateEditMode() {
        val edit = adapter!!.editMode
        line2.visibility = if (edit) View.VISIBLE else View.GONE
        selectLay.visibility = if (edit) View.VISIBLE else View.GONE
        toolbar_right_title2.text = getString(if (edit) R.string.cancel else R.string.edit)
        // Every mode change resets the select-all label, matching the cleared selections.
        select_all.text = getString(R.string.select_all)
        updateDeleteButton()
    }

    /**
     * The detail names the movie when the extra gave no title.
     */
    override fun showVideo(video: VideoData?, position: Int) {
        // The title from the extras is kept whenever it is non-empty.
        if (video != null && toolbar_center_title.text.isNullOrEmpty()) {
            toolbar_center_title.text = video.name
        }
    }

    override fun showMessage(msg: String) {
    }

    override fun getContext(): Context {
        return this
    }
}
