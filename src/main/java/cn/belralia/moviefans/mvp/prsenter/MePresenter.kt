/*
 * Supplies the "me" screen with the user profile and favourites from the model, and with browsing
 * history and download summaries read directly from the local database through DbManager. The two
 * network methods subscribe on IO, observe on the main thread, parse the string payload with Gson
 * and act only on code 1000. The two database methods run synchronously on the caller's thread and
 * push their results straight to the view. loadDownloads also removes movie download rows that
 * have no video rows left.
 */
package cn.belralia.moviefans.mvp.prsenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.MovieHistoryDao
import cn.belralia.moviefans.db.VideoDownloadDao
import cn.belralia.moviefans.model.entity.LikedResponse
import cn.belralia.moviefans.model.entity.Mine
import cn.belralia.moviefans.model.entity.MineData
import cn.belralia.moviefans.mvp.contract.MeContract
import cn.belralia.moviefans.mvp.presenter.CommonPresenter
import cn.belralia.moviefans.util.MovieDownloadManager
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MePresenter(model: MeContract.MeModelApi, rootView: MeContract.MeView) : CommonPresenter<MeContract.MeModelApi, MeContract.MeView>(model, rootView) {

    fun fetchMine(userId:Int,head:String, callback: (mine: MineData?) -> Unit) {
        model.loadUserInfo(userId,head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<Any>(RxErrorHandler.builder().with(view.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    fun onResponse(data: String) {
                        try {
                            val mine = Gson().fromJson<Mine>(data, Mine::class.java)
                            // The callback may receive null, because data is nullable. Other codes
                            // show the server message, and a parse failure skips both the callback
                            // and the message.
                            if (mine.code == 1000) {
                                callback(mine.data)
                            } else {
                                view.showMessage(mine.message)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onNext(data: Any) {
                        onResponse(data as String)
                    }

                })
    }

    fun fetchLikedList(head: String) {
        model.loadFavorites(head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<Any>(RxErrorHandler.builder().with(view.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    fun onResponse(data: String) {
                        try {
                            // Parse failures show an empty list so the view is always updated. A
                            // non-1000 code leaves the view unchanged.
                            val res = Gson().fromJson(data, LikedResponse::class.java)
                            if (res.code == 1000) {
                                view.showLikes(res.data)
                            }
                        } catch (e: Exception) {
                            view.showLikes(ArrayList())
                            e.printStackTrace()
                        }
                    }

                    override fun onNext(data: Any) {
                        onResponse(data as String)
                    }

                })
    }

    /**
     * 浏览记录
     */
    fun loadHistory() {
        try {
            // Rows come back highest Id first. A null result or any exception shows an empty list
            // instead.
            val histories = DbManager.getInstance().getMovieHistoryDao()
                    .queryBuilder()
                    .orderDesc(MovieHistoryDao.Properties.Id)
                    .build()
                    .list()

            if (histories != null) view.showHistory(histories)
            else view.showHistory(ArrayList())
        } catch (e: Exception) {
            view.showHistory(ArrayList())
            e.printStackTrace()
        }
    }

    /**
     * 正在缓存, 已缓存
     */
    fun loadDownloads() {
        // No try/catch here, so a database error propagates to the caller. When the query returns
        // null, showDownloads is not called.
        val list = DbManager.getInstance()
                .getMovieDownloadDao()
                .queryBuilder()
                .list()

        val cached = ArrayList<MovieDownload>()
        if (list != null) {
            var downloading = 0
            for (item in list) {
                val videos = DbManager.getInstance()
                        .getVideoDownloadDao()
                        .queryBuilder()
                        .where(VideoDownloadDao.Properties.MovieId.eq(item.movidId))
                        .build()
                        .list()

                // A movie lands in cached if any of its videos has statusDone, and counts toward
                // downloading if any does not. With statuses [done, running], the movie is both
                // added to cached and counted once in downloading.
                if (videos != null && videos.isNotEmpty()) {
                    val finished = videos.filter { it.status == MovieDownloadManager.statusDone }
                    if (finished.isNotEmpty()) cached.add(item)

                    val unfinished = videos.filter { it.status != MovieDownloadManager.statusDone }
                    if (unfinished.isNotEmpty()) downloading++

                } else {
                    // 删除
                    DbManager.getInstance().getMovieDownloadDao().delete(item)
                }

            }

            view.showDownloads(cached, downloading)
        }
    }
}
