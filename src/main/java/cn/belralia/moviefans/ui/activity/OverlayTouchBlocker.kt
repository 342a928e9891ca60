/*
 * onTouch ignores its arguments and returns true, so touches stop at whatever view uses it.
 */
package cn.belralia.moviefans.ui.activity

import android.view.MotionEvent
import android.view.View

/**
 * 消费所有触摸事件
 */
internal object OverlayTouchBlocker : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }
}
