/*
 * Robolectric tests for phone-code and WeChat login. They fill the phone and code fields, click,
 * and then check toasts, the user stored through DbManager's userHelper, and whether the activity
 * finishes. The code the test server sent is read back with lastSmsCode, so the phone login uses a
 * real code while wrongCodeFails uses a bad one. user is a getter, so each read asks the helper
 * again and sees a user saved during the test.
 */
package cn.belralia.moviefans.ui

import android.widget.EditText
import android.widget.TextView
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.ui.activity.LoginActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class LoginActivityTest : Harness() {
    val phone = "13912345678"
    val user get() = DbManager.getInstance().userHelper.user

    fun LoginActivity.type(p: String, code: String = "") {
        findViewById<EditText>(R.id.editPhone)!!.setText(p)
        findViewById<EditText>(R.id.editCode)!!.setText(code)
    }

    fun LoginActivity.sendCode(): TextView {
        type(phone)
        return findViewById<TextView>(R.id.phoneCodeBtn)!!.also { click(it) }
    }

    // 38
    @Test
    fun smsCodeStartsCountdown() {
        val btn = launch<LoginActivity>().sendCode()
        assertEquals(app.getString(R.string.phone_code_send), toast())
        assertNotNull(server.lastSmsCode(phone))
        assertFalse(btn.isEnabled)
        assertTrue(btn.text.endsWith("秒后重新获取"))
        // Advancing the main looper by 120 seconds runs the whole countdown, after which the
        // button is enabled again and shows its retry text.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS)
        assertTrue(btn.isEnabled)
        assertEquals(app.getString(R.string.getcode_again), btn.text)
    }

    // 39
    @Test
    fun phoneLoginSavesUser() {
        val a = launch<LoginActivity>()
        a.sendCode()
        a.type(phone, server.lastSmsCode(phone))
        click(a.findViewById(R.id.Login)!!)
        assertEquals(server.userIdByPhone(phone), user.userid)
        assertEquals(phone, user.phone)
        assertTrue(a.isFinishing)
    }

    // 40
    @Test
    fun wechatLoginSavesUser() {
        val a = launch<LoginActivity>()
        click(a.findViewById(R.id.wechatLay)!!)
        assertEquals("微信用户", user.name)
        assertNotNull(user.token)
        assertTrue(a.isFinishing)
    }

    @Test
    fun wrongCodeFails() {
        val a = launch<LoginActivity>()
        a.sendCode()
        a.type(phone, "x")
        click(a.findViewById(R.id.Login)!!)
        assertEquals("验证码错误", toast())
        assertNull(user)
        assertFalse(a.isFinishing)
    }

    @Test
    fun invalidInputSendsNothing() {
        val a = launch<LoginActivity>()
        val login = a.findViewById<TextView>(R.id.Login)!!
        val code = a.findViewById<TextView>(R.id.phoneCodeBtn)!!
        // Both buttons are tried with an empty phone and a 10-digit one, each case expecting its
        // own message. ShadowToast.reset() before each click makes toast() read the toast from
        // that click alone.
        for ((p, msg) in listOf("" to R.string.input_phone_num, "1391234567" to R.string.phone_error))
            for (v in listOf(login, code)) {
                a.type(p, "123456")
                ShadowToast.reset()
                click(v)
                assertEquals(app.getString(msg), toast())
            }
        // A valid phone with no code is refused by Login. The request log must stay empty, since
        // none of these clicks reached the server.
        a.type(phone)
        click(login)
        assertEquals(app.getString(R.string.input_code_), toast())
        assertTrue(server.requests().isEmpty())
    }
}
