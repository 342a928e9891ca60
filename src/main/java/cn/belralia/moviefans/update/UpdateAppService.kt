/*
 * Background service that downloads an update APK named by intent extras, checks its MD5 and, on a
 * match, posts an event that asks for an install dialog. onHandleIntent reads the extras and calls
 * downloadApk. downloadApk runs ApkDownloader on the IO scheduler, then calls verifyAndShowDialog
 * on the main thread with the saved path.
 */
package cn.belralia.moviefans.update

import android.app.IntentService
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import android.text.TextUtils

import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.util.LogUtil
import cn.belralia.junecore.util.Md5Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.json.JSONObject

class UpdateAppService : IntentService {
    constructor() : super("UpdateAppService")

    companion object {
        // The same fixed location is used by ApkDownloader, so each download overwrites the
        // previous APK.
        private val apkPath = Environment.getExternalStorageDirectory().absolutePath + "/BelraLiaDownloads/movie.apk"

        fun getApkPath(): String {
            return apkPath
        }
    }

    fun downloadApk(url: String, content: String, md5: String) {
        // An empty URL means no download and no event.
        if (!TextUtils.isEmpty(url)) {
            Observable.create(ApkDownloader(url)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { path ->
                verifyAndShowDialog(path, content, md5)
            }
        }
    }

    fun verifyAndShowDialog(filepath: String, content: String, md5String: String) {
        val localMd5String = Md5Util.getFileMd5(File(filepath))

        // No event is posted if either hash is empty or the two differ.
        if (!TextUtils.isEmpty(md5String) && !TextUtils.isEmpty(localMd5String)) {
            LogUtil.debug("downloadApk", "md5String: " + md5String + " localMd5：" + localMd5String)
            if (md5String == localMd5String) {
                val json = JSONObject()
                json.put("filepath", filepath)
                json.put("content", content)
                // Subscribers to show_dialog receive the file path and the update text as JSON.
                EventBus.getInstance().post("show_dialog", json)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null) {
            try {
                val url = intent.getStringExtra("url")
                val content = intent.getStringExtra("content")
                val md5 = intent.getStringExtra("md5")
                // A missing extra makes a !! throw; the catch prints it and the intent is ignored.
                downloadApk(url!!, content!!, md5!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
