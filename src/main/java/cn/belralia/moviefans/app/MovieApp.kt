package cn.belralia.moviefans.app

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager
import cn.belralia.junecore.app.AppConfig
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.update.NetworkStatusReceiver
import cn.belralia.moviefans.util.MovieDownloadManager
import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * Sets up what the app reads before its first screen: the API host (system property
 * "moviefans.api", by default this machine's backend) and an interceptor that sends the code's
 * fixed outside hosts there too, the app context, the database, the download manager and the
 * network receiver (a manifest entry no longer hears CONNECTIVITY_ACTION from API 24 on).
 */
class MovieApp : Application() {

    override fun onCreate() {
        super.onCreate()
        val host = System.getProperty("moviefans.api", "http://127.0.0.1:8686/").let { if (it.endsWith("/")) it else "$it/" }
        val api = HttpUrl.parse(host)!!
        AppConfig.init(this)
                .withApiHost(host)
                .withInterceptor(Interceptor { chain ->
                    val url = chain.request().url()
                    if (OUTSIDE_HOSTS.any { url.host() == it || url.host().endsWith(".$it") }) {
                        val local = url.newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()
                        chain.proceed(chain.request().newBuilder().url(local).build())
                    } else {
                        chain.proceed(chain.request())
                    }
                })
        DbManager.init(this)
        // Its Handler binds to the looper of the thread that first touches it: this, the main one.
        MovieDownloadManager.getInstance()
        registerReceiver(NetworkStatusReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    companion object {
        private val OUTSIDE_HOSTS = listOf("media-api.example", "vip-parser.example", "share.example")
    }
}
