package cn.belralia.moviefans.util

import android.os.Handler
import android.os.Looper

/**
 * Repeating callbacks on the main thread, e.g. to turn banner pages. Each schedule call adds one
 * more repeating callback; release stops them all.
 */
object Scheduler {

    interface TickCallback {
        /** tick counts the runs, from 1. */
        fun onTick(tick: Long)
    }

    private val handler = Handler(Looper.getMainLooper())

    fun schedule(intervalMs: Long, callback: TickCallback) {
        handler.postDelayed(object : Runnable {
            private var tick = 0L

            override fun run() {
                callback.onTick(++tick)
                handler.postDelayed(this, intervalMs)
            }
        }, intervalMs)
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
    }
}
