/*
 * Deletes a movie's finished videos as an Observable source. It reloads the movie row by its
 * movidId, collects the videoIds of that movie's done videos, and asks the download manager to
 * delete them. Database rows are removed and "ok" is emitted only inside onDeleted. If the movie
 * row is missing, nothing is emitted, and any exception is printed and swallowed without
 * signalling an error.
 */
package cn.belralia.moviefans.ui.activity

import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.MovieDownloadDao
import cn.belralia.moviefans.db.VideoDownloadDao
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.download.manager.DeleteCallback

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

internal class DeleteMovieTask(private val download: MovieDownload) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {


        try {
            // unique() expects at most one movie row per movidId.
            val movie = DbManager.getInstance().getMovieDownloadDao().queryBuilder().where(MovieDownloadDao.Properties.MovidId.eq(download.movidId)).build().unique()
            if (movie != null) {

                val allVideos = DbManager.getInstance().getVideoDownloadDao().queryBuilder().where(VideoDownloadDao.Properties.MovieId.eq(movie.movidId)).build().list()
                // Only done videos are removed; unfinished ones stay in the in-progress group.
                val videoDownloads = allVideos.filter {

                    it.status == MovieDownloadManager.statusDone
                }
                // Ids are widened to Long for the manager's delete call.
                val videoIds = ArrayList<Long>()
                for (d in videoDownloads) {
                    videoIds.add(d.videoId.toLong())
                }
                cn.jzvd.download.manager.DownloadManager.getInstance().delete(videoIds, object : DeleteCallback {
                    override fun a() {

                    }

                    override fun onDeleted() {
                        DbManager.getInstance().getVideoDownloadDao().deleteInTx(videoDownloads)
                        // The movie row is removed after its videos, and only from onDeleted(); it stays
                        // while unfinished videos still belong to it.
                        if (videoDownloads.size == allVideos.size) DbManager.getInstance().getMovieDownloadDao().delete(movie)
                        emitter.onNext("ok")
                    }

                    override fun c() {

                    }
                })
                LogUtil.debug("deleteItem", "movie:" + movie.name)


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

}
