/*
 * Static helpers that read the app's Channel meta-data, check Wi-Fi through ConnectivityManager
 * and name a timestamped image file on external storage.
 */
package cn.belralia.moviefans.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.text.format.DateFormat

import java.io.File
import java.util.Calendar
import java.util.Locale

class AppHelper {
    companion object {

        /**
         * Returns the manifest meta-data value as a string, or an empty string when the key is
         * absent or the lookup throws.
         */
        private fun getMetaData(context: Context, key: String): String {
            try {
                val value = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.get(key)
                if (value != null) {
                    return value.toString()
                }
            } catch (e: Exception) {
                // ignore
            }
            return ""
        }

        fun createImageFile(): File {
            // Names follow yyyyMMdd_HHmmss, so two calls within the same second return the same
            // File. Only the folder is created, not the file itself.
            val timeStamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString()
            val imageFileName = timeStamp + ".jpg"
            val dir = File(Environment.getExternalStorageDirectory().toString() + "/football/image/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return File(dir, imageFileName)
        }

        fun isWifiConnected(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            // A null NetworkInfo for the Wi-Fi type counts as not connected.
            return wifi?.isConnected ?: false
        }

        /**
         * Gives an empty string when no Channel meta-data is set.
         */
        fun getChannel(context: Context): String {
            return getMetaData(context, "Channel")
        }
    }
}
