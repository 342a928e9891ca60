/*
 * Reacts to network broadcasts. On Wi-Fi it starts UpdateAppService with an isWifi flag and
 * resumes the shared DownloadManager; otherwise it pauses that manager.
 */
package cn.belralia.moviefans.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jzvd.download.manager.DownloadManager

import com.blankj.utilcode.util.NetworkUtils

class NetworkStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (NetworkUtils.isWifiConnected()) {
                var downloadAppIntent = Intent(context, UpdateAppService::class.java)
                downloadAppIntent.putExtra("isWifi", true)
                context.startService(downloadAppIntent)
                // Resuming happens only when the manager's state is 0, and pausing below only when
                // it is 1, so other states are left alone.
                if (DownloadManager.getInstance().getState() == 0) {
                    DownloadManager.getInstance().resumeAll()
                }
            } else {
                if (DownloadManager.getInstance().getState() == 1) {
                    DownloadManager.getInstance().pauseAll()
                }
            }
        } catch (e: Exception) {
            // Any exception from the check, the service start or the manager is printed and the
            // broadcast is dropped.
            e.printStackTrace()
        }
    }
}
