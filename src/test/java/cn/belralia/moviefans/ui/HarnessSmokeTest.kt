package cn.belralia.moviefans.ui

import android.view.View
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.ui.activity.LoginActivity
import cn.belralia.moviefans.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class HarnessSmokeTest : Harness() {
    @Test
    fun splashHides() {
        val main = launch<MainActivity>()
        settle(1000)
        assertEquals(View.GONE, main.findViewById<View>(R.id.loadingImg)!!.visibility)
        assertNotNull(login().token)
        launch<LoginActivity>()
    }
}
