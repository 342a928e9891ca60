package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownload
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * 先删除下载任务，完成后再删除数据库中的记录
 */
internal class DeleteVideosTask(private val list: List<VideoDownload>) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        // The rows are deleted and "ok" is emitted only from onDeleted(), while c() and a() do nothing.
        // onComplete is never called, so each subscription emits at most once.
        cn.jzvd.download.manager.DownloadManager.getInstance().delete(list.map { it.videoId.toLong() }, object : cn.jzvd.download.manager.DeleteCallback {
            override fun c() {
            }

            override fun a() {
            }

            override fun onDeleted() {
                DbManager.getInstance().getVideoDownloadDao().deleteInTx(list)
                emitter.onNext("ok")
            }

        })
    }

}
