package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.util.PathUtil
import com.blankj.utilcode.util.a_2
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Empties the movie cache and search history tables, then runs a_2.b on the cache directory. It
 * emits "ok" once, after all three steps finish.
 */
object CacheClearTask : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        DbManager.getInstance().movieCacheDao().deleteAll()
        DbManager.getInstance().searchHistoryDao().deleteAll()
        a_2.b(PathUtil.getCacheDir())
        emitter.onNext("ok")
    }
}
