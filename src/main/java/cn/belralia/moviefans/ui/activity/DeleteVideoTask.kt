package cn.belralia.moviefans.ui.activity

import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownload
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 先删除下载任务，完成后再删除数据库中的记录
 */
internal class DeleteVideoTask(private val download: VideoDownload) : ObservableOnSubscribe<String> {
    /**
     * The row is deleted and "ok" is emitted only from onDeleted(). If the delete throws, the error is
     * printed and nothing is emitted, so the observer gets neither onNext nor onError.
     */
    override fun subscribe(emitter: ObservableEmitter<String>) {
        cn.jzvd.download.manager.DownloadManager.getInstance().delete(download.videoId.toLong(), object : cn.jzvd.download.manager.DeleteCallback {
            override fun c() {
            }

            override fun a() {
            }

            override fun onDeleted() {
                try {
                    DbManager.getInstance().getVideoDownloadDao().delete(download)
                    LogUtil.info("deleteItem", "item:${download.name}")
                    emitter.onNext("ok")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

}
