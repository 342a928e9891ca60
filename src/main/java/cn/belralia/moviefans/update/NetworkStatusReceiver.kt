package cn.belralia.moviefans.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import cn.jzvd.a.b.b

import com.blankj.utilcode.util.NetworkUtils

class NetworkStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (NetworkUtils.a()) {
                var downloadAppIntent = Intent(context, UpdateAppService::class.java)
                downloadAppIntent.putExtra("isWifi", true)
                context.startService(downloadAppIntent)
                if (b.a().f() == 0) {
                    b.a().d()
                }
            } else {
                if (b.a().f() == 1) {
                    b.a().c()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
