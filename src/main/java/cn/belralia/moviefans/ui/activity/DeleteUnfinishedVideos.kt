package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownloadDao
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.download.manager.DeleteCallback

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// Removes every download that has not finished yet.
internal object DeleteUnfinishedVideos : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {

        val videoDownloads = DbManager.getInstance().getVideoDownloadDao()
                .queryBuilder()
                .where(VideoDownloadDao.Properties.Status.notEq(MovieDownloadManager.statusDone))
                .build().list()

        // Ids are widened to Long, the element type the call below takes.
        val videoIds = videoDownloads.map {

            it.videoId.toLong()
        }


        cn.jzvd.download.manager.DownloadManager.getInstance().delete(videoIds, object : DeleteCallback {
            override fun a() {

            }

            // Rows are deleted and "ok" is emitted only from onDeleted(). a() and c() emit nothing, so the
            // subscriber's refresh never runs on those paths.
            override fun onDeleted() {
                DbManager.getInstance().getVideoDownloadDao().deleteInTx(videoDownloads)
                emitter.onNext("ok")
            }

            override fun c() {

            }
        })

    }

}
