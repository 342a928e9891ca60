/*
 * Supplies a shared ExceptionHandler that writes a debug log line when a request fails.
 */
package cn.belralia.moviefans.util

import cn.belralia.junecore.net.callback.ExceptionHandler
import cn.belralia.junecore.util.LogUtil

/**
 * Logs a failed resolve request.
 */
object NoopFailureCallback : ExceptionHandler {
    override fun onException() {
        LogUtil.debug("SOURCE_NANGUA", "fail: ")
    }
}
