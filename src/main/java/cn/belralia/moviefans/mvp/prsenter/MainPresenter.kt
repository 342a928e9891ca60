/*
 * Checks the server's update record against the running app's version and, when the server offers
 * a newer one, checks whether an APK already sits at the update service's path with the expected
 * MD5. checkVersion runs the model's request on an IO thread and parses the reply on the main
 * thread. It compares the dotted versions and passes only a strictly newer entity to
 * checkDownloadedUpdate. That method reports through the same callback whether a matching file is
 * present, along with the path and the entity.
 */
package cn.belralia.moviefans.mvp.prsenter

import android.text.TextUtils
import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.junecore.util.Md5Util
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.mvp.contract.MainContract
import cn.belralia.moviefans.update.UpdateAppService
import cn.belralia.moviefans.update.UpdateEntity
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONObject

class MainPresenter(model: MainContract.MainModelApi, rootView: MainContract.MainView) : BasePresenter<MainContract.MainModelApi, MainContract.MainView>(model, rootView) {
    /**
     * 检查是否已下载过且对比MD5
     */
    fun checkDownloadedUpdate(update: UpdateEntity, callback: (downloaded: Boolean, path: String, value: UpdateEntity) -> Unit) {
        // The callback fires at most once. It gets false when no file exists, and the MD5 equality
        // result when both hashes are non-empty. It is not called when either hash is empty or an
        // exception is thrown, since the exception is only printed.
        try {
            val path = UpdateAppService.getApkPath()
            val file = File(path)
            if (!file.exists()) {
                callback.invoke(false, path, update)
                return
            }
            val md5 = Md5Util.getFileMd5(file)
            if (!TextUtils.isEmpty(update.MD5) && !TextUtils.isEmpty(md5)) {
                callback.invoke(update.MD5.equals(md5), path, update)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检查更新
     */
    fun checkVersion(version: String, callback: (downloaded: Boolean, path: String, value: UpdateEntity) -> Unit) {
        // Subscribing on IO and observing on the main thread puts parsing, checkDownloadedUpdate
        // and the callback on the main thread. Request failures go to the error handler built from
        // the view's context.
        model.loadUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<Any>(RxErrorHandler.builder().with(view.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    fun onResponse(data: String) {
                        try {
                            val obj = JSONObject(data)
                            // Only code 1000 is read further. Any other code ends silently, and a
                            // missing field or malformed JSON does too, through the catch.
                            if (obj.getInt("code") == 1000) {
                                val dataObj = obj.getJSONObject("data")
                                val gson = Gson()
                                val updateEntity = gson.fromJson(dataObj.toString(), UpdateEntity::class.java)
                                if (updateEntity != null && !TextUtils.isEmpty(updateEntity.version)) {
                                    // Compared segment by segment as numbers, a missing or empty
                                    // segment counting as 0, so "1.10" is newer than "1.9.1". A
                                    // non-numeric segment throws and lands in the catch below.
                                    val latest = updateEntity.version.split(".").map { Integer.parseInt(it.ifEmpty { "0" }) }
                                    val current = version.split(".").map { Integer.parseInt(it.ifEmpty { "0" }) }
                                    // order is the first non-zero segment comparison, with the
                                    // shorter list padded with 0. Latest "2.0" against current
                                    // "2.0.0" compares 2/2, 0/0 and 0/0, so order stays 0 and no
                                    // callback follows.
                                    val order = (0 until Math.max(latest.size, current.size))
                                            .map { latest.getOrElse(it) { 0 }.compareTo(current.getOrElse(it) { 0 }) }
                                            .firstOrNull { it != 0 } ?: 0
                                    // Equal or older server versions never reach the callback.
                                    if (order > 0) {
                                        checkDownloadedUpdate(updateEntity, callback)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }

                    override fun onNext(data: Any) {
                        onResponse(data as String)
                    }

                })
    }

    override fun onDetach() {

    }
}
