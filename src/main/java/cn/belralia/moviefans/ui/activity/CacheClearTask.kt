package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.util.PathUtil
import com.blankj.utilcode.util.FileUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Empties the movie cache and search history tables, then runs FileUtils.deleteAllInDir on the
 * cache directory. It emits "ok" once, after all three steps finish.
 */
object CacheClearTask : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        DbManager.getInstance().movieCacheDao().deleteAll()
        DbManager.getInstance().searchHistoryDao().deleteAll()
        FileUtils.deleteAllInDir(PathUtil.getCacheDir())
        emitter.onNext("ok")
    }
}
