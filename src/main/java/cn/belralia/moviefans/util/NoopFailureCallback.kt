package cn.belralia.moviefans.util

import cn.belralia.junecore.net.callback.ExceptionHandler
import cn.belralia.junecore.util.LogUtil

/**
 * Failures are only logged; the resolve callback is not invoked.
 */
object NoopFailureCallback : ExceptionHandler {
    override fun onException() {
        LogUtil.log("SOURCE_NANGUA", "fail: ")
    }
}
