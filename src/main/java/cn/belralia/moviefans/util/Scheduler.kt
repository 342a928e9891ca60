package cn.belralia.moviefans.util

import android.os.Handler
import android.os.Looper

/**
 * Repeating callbacks on the main thread, e.g. to turn banner pages. A callback from the same place
 * in the code (a banner bound again) takes the place of that place's running one; release stops
 * them all.
 */
object Scheduler {

    interface TickCallback {
        /** tick counts the runs, from 1. */
        fun onTick(tick: Long)
    }

    private val handler = Handler(Looper.getMainLooper())
    private val running = HashMap<Class<*>, Runnable>()

    fun schedule(intervalMs: Long, callback: TickCallback) {
        running.remove(callback.javaClass)?.let { handler.removeCallbacks(it) }
        val timer = object : Runnable {
            private var tick = 0L

            override fun run() {
                callback.onTick(++tick)
                handler.postDelayed(this, intervalMs)
            }
        }
        running[callback.javaClass] = timer
        handler.postDelayed(timer, intervalMs)
    }

    fun release() {
        handler.removeCallbacksAndMessages(null)
        running.clear()
    }
}
