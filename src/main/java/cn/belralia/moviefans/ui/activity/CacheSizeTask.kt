package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.util.PathUtil
import com.blankj.utilcode.util.a_2
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits one string, the a_2.c result for the cache directory.
 */
object CacheSizeTask : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        emitter.onNext(a_2.c(PathUtil.getCacheDir()))
    }

}
