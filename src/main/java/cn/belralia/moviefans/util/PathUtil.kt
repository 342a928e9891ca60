package cn.belralia.moviefans.util

import cn.belralia.junecore.app.AppConfig
import java.io.File

/**
 * The app's own folders, from the application context AppConfig holds.
 */
object PathUtil {

    /** The working folder, ending with a separator. */
    fun dir(): String {
        return AppConfig.getApplicationContext().filesDir.path + File.separator
    }

    /** The cache folder that "clear cache" empties. */
    fun getCacheDir(): String {
        return AppConfig.getApplicationContext().cacheDir.path
    }
}
