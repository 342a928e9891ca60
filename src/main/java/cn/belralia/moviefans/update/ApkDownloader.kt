/*
 * Downloads a URL into the fixed APK path from UpdateAppService as an RxJava source, emitting that
 * path once the bytes are written.
 */
package cn.belralia.moviefans.update

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.io.IOException
import java.net.URL

class ApkDownloader(private val url: String) : ObservableOnSubscribe<String> {
    override fun subscribe(emitter: ObservableEmitter<String>) {
        try {
            val apk = File(UpdateAppService.getApkPath())
            if (!apk.parentFile.exists()) {
                apk.parentFile.mkdirs()
            }
            if (!apk.exists()) {
                apk.createNewFile()
            }
            // The whole response is read into memory before the file is overwritten; on
            // IOException the trace is printed and no path is emitted.
            apk.writeBytes(URL(url).readBytes())
            emitter.onNext(UpdateAppService.getApkPath())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
