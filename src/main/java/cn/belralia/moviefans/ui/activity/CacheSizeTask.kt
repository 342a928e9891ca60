package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.util.PathUtil
import com.blankj.utilcode.util.FileUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits one string, the FileUtils.getDirSize result for the cache directory.
 */
object CacheSizeTask : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        emitter.onNext(FileUtils.getDirSize(PathUtil.getCacheDir()))
    }

}
