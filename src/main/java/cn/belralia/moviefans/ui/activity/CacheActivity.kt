/*
 * Shows offline downloads in two groups: one in-progress row (type 0) that counts every video not
 * yet done, and a finished list (type 1) of movies that have at least one done video.
 * loadCacheData rebuilds movieTypes from the database each time it runs. The adapter, its nested
 * cachedAdapter, the select-all toggle and the delete button all read and flag items in that same
 * list. The download manager's listener is attached in onResume and removed in onDestroy, and it
 * updates the in-progress row in place. Deletions run on io threads through DeleteMovieTask or
 * DeleteUnfinishedVideos, then clear edit mode and reload the list.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.event.EventCallback
import cn.belralia.junecore.util.ACache
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.VideoDownloadDao
import cn.belralia.moviefans.model.entity.CacheMovieType
import cn.belralia.moviefans.mvp.contract.CacheContract
import cn.belralia.moviefans.mvp.model.CacheModel
import cn.belralia.moviefans.mvp.presenter.CachePresenter
import cn.belralia.moviefans.ui.adapter.CacheAdapter
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.download.manager.DownloadListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CacheActivity : BaseActivity<CachePresenter>(), CacheContract.CacheView {

    /**
     * Memo of views by id for findCachedViewById. A null result from findViewById is stored too,
     * but the lookup tests for null, so that id is looked up again on the next call.
     */
    private var viewCache = HashMap<Int, View?>()
    /**
     * Created in initData; every !! use below assumes initData has already run.
     */
    var adapter: CacheAdapter? = null
        private set
    /**
     * Only onCompleted and onProgress do work here; the other overrides just call super.
     */
    private val downloadObserver = object : DownloadListener() {
        override fun onCompleted(downloadTask: cn.jzvd.download.model.DownloadTask) {
            super.onCompleted(downloadTask)
            LogUtil.info("CacheActivity", "下载完成: " + downloadTask.getUrl())
            // Marks the finished video done at 100 percent with its total byte count. The trailing
            // block passed to updateDownloadStatus then broadcasts a cache refresh and rebuilds
            // the list.
            MovieDownloadManager.getInstance().updateDownloadStatus(downloadTask
                .getId().toInt(), MovieDownloadManager.statusDone, 100f,
                downloadTask.getInfo().getTotalBytes()) {
                EventBus.getInstance().post("event_refresh_cache", "cache1sd3245")
                loadCacheData()
            }
        }

        override fun onProgressDetail(downloadTask: cn.jzvd.download.model.DownloadTask, bytes: Long, done: Int, total: Int) {
            super.onProgressDetail(downloadTask, bytes, done, total)
        }

        override fun onFailed(downloadTask: cn.jzvd.download.model.DownloadTask, errorMsg: Throwable) {
            super.onFailed(downloadTask, errorMsg)
        }

        override fun onQueued(downloadTask: cn.jzvd.download.model.DownloadTask) {
            super.onQueued(downloadTask)
        }

        override fun onPaused(downloadTask: cn.jzvd.download.model.DownloadTask) {
            super.onPaused(downloadTask)
        }

        override fun onProgress(downloadTask: cn.jzvd.download.model.DownloadTask) {
            super.onProgress(downloadTask)
            LogUtil.info("CacheActivity", "进度：" + String.format("%.1f ", downloadTask.getProgress() * 100) + "%       速度：" + downloadTask.getSpeed())
            // The task id becomes the video id, and getProgress() is scaled to a percent, so 0.375
            // becomes 37.5, which updateDownloadProgress later truncates to 37.
            updateDownloadProgress(downloadTask
                .getId().toInt(), downloadTask.getProgress() * (100f), downloadTask.getSpeed(), downloadTask.getStatus())


        }

        override fun onStarted(downloadTask: cn.jzvd.download.model.DownloadTask) {
            super.onStarted(downloadTask)
        }
    }
    /**
     * Holds at most two entries: the in-progress group first when present, then the finished
     * group. loadCacheData clears and refills it.
     */
    val movieTypes: MutableList<CacheMovieType> = ArrayList()
    // Deletions still running; disposed in onDestroy, so their results skip a closed screen.
    private val deletions = CompositeDisposable()

    override fun showMessage(message: String) {
    }

    override fun getLayoutId(bundle: Bundle?): Int {
        return R.layout.activity_cache
    }

    override fun initPresenter() {

        presenter = CachePresenter(CacheModel(), this)

    }

    override fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Listeners and the toolbar are set up first. The adapter is then created and bound and its
     * callbacks attached, before loadCacheData fills the list and setupSelectAll wires the
     * select-all button.
     */
    override fun initData(bundle: Bundle?) {

        setStatusBar(Color.WHITE, true)
        registerRefreshFinishListener()
        registerStatusListener()
        (findCachedViewById(R.id.left_lay) as RelativeLayout).visibility = View.VISIBLE
        (findCachedViewById(R.id.right_lay) as RelativeLayout).visibility = View.VISIBLE
        (findCachedViewById(R.id.toolbar_center_title) as TextView).text = getString(R.string.offline_cache)
        (findCachedViewById(R.id.toolbar_center_title) as TextView).setTextColor(resources.getColor(R.color.c222222))
        (findCachedViewById(R.id.toolbar_right_title2) as TextView).setTextColor(resources.getColor(R.color.c222222))
        (findCachedViewById(R.id.toolbar_right_title2) as TextView).text = getString(R.string.edit)
        (findCachedViewById(R.id.left_lay) as RelativeLayout).setOnClickListener { this.finish() }
        (findCachedViewById(R.id.right_lay) as RelativeLayout).setOnClickListener {
            // Toggles edit mode on both the outer adapter and the nested cachedAdapter so they
            // stay in step. updateEditMode then reads the outer flag to show or hide the selection
            // bar.
            adapter!!.isEditMode = !adapter!!.isEditMode
            adapter!!.cachedAdapter.isEditMode = !adapter!!.cachedAdapter.isEditMode
            updateEditMode()
            adapter!!.notifyDataSetChanged()
        }

        (findCachedViewById(R.id.recyclerView) as RecyclerView).layoutManager = android.support.v7.widget.LinearLayoutManager(this@CacheActivity, android.support.v7.widget.LinearLayoutManager.VERTICAL, false)

        adapter = CacheAdapter(movieTypes)
        adapter!!.bindToRecyclerView(findCachedViewById(R.id.recyclerView) as RecyclerView)

        // On confirmation this deletes through DeleteUnfinishedVideos rather than item by item.
        adapter!!.delCallback={


            LogUtil.debug("delCallback","caching")
            showConfirmDialog(getString(R.string.sure_delete),"") {
                deleteAllDownloads()
            }
        }
        // A selection change in either adapter recounts the selection and rebinds the delete
        // button.
        adapter?.clickItem={

            updateDeleteButton()
        }

        // A per-movie delete from the finished list asks for confirmation, then deletes only that
        // movie's done videos.
        adapter!!.cachedAdapter.delCallback = { item ->

            LogUtil.debug("delCallback","22")
            showConfirmDialog(getString(R.string.sure_delete),"") {
                deleteMovie(item)
            }


        }
        adapter!!.cachedAdapter.clickItem = {
            updateDeleteButton()
        }


        loadCacheData()
        setupSelectAll()


    }

    /**
     * Runs DeleteMovieTask on an io thread and handles its result on the main thread. The consumer
     * leaves edit mode on both adapters, rebuilds the list and broadcasts a refresh, then hides
     * the loading dialog shown here.
     */
    private fun deleteMovie(download: MovieDownload) {

        showLoading()
        deletions.add(Observable.create(DeleteMovieTask(download))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                adapter!!.isEditMode = false
                adapter!!.cachedAdapter.isEditMode = false

                updateEditMode()
                loadCacheData()
                EventBus.getInstance().post("event_refresh_cache", "cache1232")
                hideLoading()
            }))


    }

    /**
     * Same flow as deleteMovie, but it covers every unfinished video through
     * DeleteUnfinishedVideos.
     */
    private fun deleteAllDownloads() {
        showLoading()

        deletions.add(Observable.create(DeleteUnfinishedVideos)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                adapter!!.isEditMode = false
                adapter!!.cachedAdapter.isEditMode = false

                updateEditMode()
                loadCacheData()
                EventBus.getInstance().post("event_refresh_cache", "cache13245")
                hideLoading()
            }))




    }

    fun showLoading() {
        showProgressDialog()


    }

    fun hideLoading() {
        hideProgressDialog()

    }

    /**
     * Edit mode shows the divider and the bottom selection bar and switches the right title to
     * cancel. The recycler's bottom margin changes from 0 to 45dp, leaving room below the list for
     * the bar.
     */
    fun updateEditMode() {

        if (adapter!!.isEditMode) {

            (findCachedViewById(R.id.line2) as TextView).visibility = View.VISIBLE
            (findCachedViewById(R.id.toolbar_right_title2) as TextView).text = getString(R.string.cancel)

            (findCachedViewById(R.id.selectLay) as LinearLayout).visibility = View.VISIBLE
            val params = (findCachedViewById(R.id.recyclerView) as RecyclerView).layoutParams as RelativeLayout.LayoutParams
            params.setMargins(DimenUtil.dp2px(10f), DimenUtil.dp2px(10f), DimenUtil.dp2px(10f), DimenUtil.dp2px(45f))
        } else {
            (findCachedViewById(R.id.line2) as TextView).visibility = View.GONE
            (findCachedViewById(R.id.toolbar_right_title2) as TextView).text = getString(R.string.edit)
            (findCachedViewById(R.id.selectLay) as LinearLayout).visibility = View.GONE
            val params = (findCachedViewById(R.id.recyclerView) as RecyclerView).layoutParams as RelativeLayout.LayoutParams
            params.setMargins(DimenUtil.dp2px(10f), DimenUtil.dp2px(10f), DimenUtil.dp2px(10f), 0)


        }

    }

    /**
     * Undoes what initData and onResume attached: both event registrations, the download listener,
     * and any deletions still in flight.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister("event_refresh_cache_finish")
        EventBus.getInstance().unregister("event_refresh_cache_status")
        cn.jzvd.download.manager.DownloadManager.getInstance().removeListener(downloadObserver)
        deletions.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume; it is removed only in onDestroy.
        cn.jzvd.download.manager.DownloadManager.getInstance().setListener(downloadObserver)
    }

    private fun registerRefreshFinishListener() {
        EventBus.getInstance().register("event_refresh_cache_finish", object : EventCallback<String>() {

            override fun getType(): Class<String> {
                return String::class.java
            }

            // Any finish event rebuilds the list; the payload is ignored.
            override fun onEvent(data: String) {
                loadCacheData()
            }

            override fun onError(throwable: Throwable) {

            }

        })
    }

    private fun registerStatusListener() {
        EventBus.getInstance().register("event_refresh_cache_status", object : EventCallback<String>() {
            override fun getType(): Class<String> {
                return String::class.java
            }

            override fun onEvent(data: String) {

                // The status text goes through runOnUiThread, so the adapter is updated on the
                // main thread whichever thread posted the event.
                runOnUiThread {

                    adapter?.setStatusText(data)
                }
            }

            override fun onError(throwable: Throwable) {

            }

        })
    }

    private fun updateEmptyState() {

        // With no groups, the empty view is shown and the edit button is hidden, so edit mode
        // cannot be entered on an empty list.
        if (movieTypes.size <= 0) {
            (findCachedViewById(R.id.noDataView) as RelativeLayout).visibility = View.VISIBLE
            (findCachedViewById(R.id.right_lay) as RelativeLayout).visibility = View.GONE

        } else {
            (findCachedViewById(R.id.noDataView) as RelativeLayout).visibility = View.GONE
            (findCachedViewById(R.id.right_lay) as RelativeLayout).visibility = View.VISIBLE
        }
    }

     /**
      * Rebuilds movieTypes from the database. Every video that is not done, across all movies,
      * adds to one shared in-progress count, while done videos are counted and sized per movie.
      * Example: movie A has videos done(200), done(300) and one not done, and movie B has one
      * video not done. The result is an in-progress group with count 2 and a finished group
      * holding A with count 2 and size 500; B is left out of the finished group.
      */
     fun loadCacheData() {
        movieTypes.clear()
        // Type codes: 1 is the finished group and 0 is the in-progress group. setupSelectAll and
        // updateDeleteButton branch on these codes.
        val cachedMovieType = CacheMovieType(1)
        val cachingMovieType = CacheMovieType(0)
        var nCaching = 0
        val movieDownloads = DbManager.getInstance().getMovieDownloadDao().queryBuilder().build().list()
        for (download in movieDownloads) {

            val videoDownloads = DbManager.getInstance().getVideoDownloadDao().queryBuilder().where(VideoDownloadDao.Properties
                .MovieId.eq(download.movidId)).build().list()
            var doneCount = 0
            var size = 0L
            for (d in videoDownloads) {

                if (d.status != MovieDownloadManager.statusDone) {
                    nCaching++


                } else {

                    doneCount++
                    size += d.size

                }
            }

            // A movie with no done video appears only through the in-progress count.
            if (doneCount > 0) {
                download.count = doneCount
                download.size = size
                cachedMovieType.cacheList.add(download)
            }


        }

        // The in-progress group is added first, so when it is present it sits at index 0, which
        // updateDownloadProgress reads.
        if (nCaching > 0) {
            cachingMovieType.count = nCaching
            movieTypes.add(cachingMovieType)
        }
        if (cachedMovieType.cacheList.size > 0) {
            movieTypes.add(cachedMovieType)
        }
        // The stored status string is parsed as an Int; when it is absent or empty, the status is
        // 0.
        if (TextUtils.isEmpty(ACache.get(this).getAsString("cacheStatus"))) {
            adapter?.status = 0
        } else {
            adapter?.status = ACache.get(this).getAsString("cacheStatus").toInt()
        }

        // The notify goes through runOnUiThread because loadCacheData is also called from download
        // and event callbacks.
        runOnUiThread{

            adapter?.notifyDataSetChanged()
        }


        updateEmptyState()


    }

    private fun setupSelectAll() {
        (findCachedViewById(R.id.select_all) as TextView).setOnClickListener(object : View.OnClickListener {

            // The toggle state is held in this listener object, separate from the flags on the
            // items.
            var selected: Boolean = false
            override fun onClick(v: View) {
                if (selected) {
                    selected = false
                    for (type in movieTypes) {
                        // The in-progress group is selected as a whole through its own flag, while
                        // finished movies are flagged one by one.
                        if (type.type == 0) {
                            type.selected = 0
                        } else {
                            for (download in type.cacheList) {
                                download.selected = 0
                            }
                        }
                    }

                    (findCachedViewById(R.id.select_all) as TextView).text = getString(R.string.select_all)

                } else {
                    selected = true
                    for (type in movieTypes) {
                        if (type.type == 0) {
                            type.selected = 1
                        } else {
                            for (download in type.cacheList) {
                                download.selected = 1
                            }
                        }
                    }

                    (findCachedViewById(R.id.select_all) as TextView).text = getString(R.string.cancel_select_all)
                }
                updateDeleteButton()
                adapter!!.notifyDataSetChanged()


            }
        })
    }

    /**
     * Counts the selected entries, with the whole in-progress group counting as one, and rebinds
     * the delete button with that number. The click listener captures this call's downloadSelect
     * and cachingSelect, so it acts on the selection as of the last recount.
     */
    private fun updateDeleteButton() {
        var numSelect = 0

        val downloadSelect = ArrayList<MovieDownload>()

        var cachingSelect = 0

        for (type in movieTypes) {
            if (type.type == 0) {

                if (type.selected == 1) {
                    cachingSelect++
                    numSelect++
                }
            } else {
                for (download in type.cacheList) {
                    if (download.selected == 1) {
                        numSelect++
                        downloadSelect.add(download)
                    }
                }
            }
        }




        (findCachedViewById(R.id.delete_btn) as TextView).text = String.format(getString(R.string.delete_num), numSelect)
        (findCachedViewById(R.id.delete_btn) as TextView).setOnClickListener {

            showConfirmDialog(getString(R.string.sure_delete), "") {
                // Selecting the in-progress group deletes every unfinished video. Each selected
                // finished movie gets its own DeleteMovieTask, and each one starts its own
                // deletion and reload.
                if (cachingSelect > 0) {
                    deleteAllDownloads()
                }
                if (downloadSelect.size > 0) {
                    for (d in downloadSelect) {
                        deleteMovie(d)
                    }
                }


            }

        }
    }

    /**
     * Scans every video row for videoId and writes progress, speed and the row's name plus esp
     * into movieTypes[0]. It then pushes the same values to the adapter on the main thread. A
     * progress of 37.5 is stored as 37.
     */
    fun updateDownloadProgress(videoId: Int, progress: Float, speed: String, total: Int) {
        val videoDownloads = DbManager.getInstance().getVideoDownloadDao().queryBuilder().list()
        for (download in videoDownloads) {
            if (download.videoId == videoId) {
                if (movieTypes.size > 0) {
                    val cachingMovieType = movieTypes[0]
                    cachingMovieType.cachPercent = progress.toInt()
                    cachingMovieType.cachingSpeed = speed
                    cachingMovieType.cachingText = download.name + " " + download.esp

                     runOnUiThread{
                         adapter!!.updateCaching(download.name + " " + download.esp, speed, progress.toInt())
                     }
                }
            }
        }
    }

    companion object


}
