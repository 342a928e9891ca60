/*
 * Runs the login screen, with two routes: a phone number plus SMS code, or a WeChat authorization
 * code passed to the presenter. The presenter reports back through showLogin and showMessage.
 * showLogin stores the user, posts a refresh event and closes the screen. The SMS button's
 * countdown shares the countdown field between sendPhoneCode's callback and the timer, and
 * onDestroy cancels any timer still running.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.utils.DeviceUtils
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.User
import cn.belralia.moviefans.model.entity.LoginData
import cn.belralia.moviefans.mvp.contract.LoginContract
import cn.belralia.moviefans.mvp.model.LoginModel
import cn.belralia.moviefans.mvp.presenter.LoginPresenter
import cn.belralia.shareloginlib.ShareLoginCallback
import cn.belralia.shareloginlib.ShareLoginListener
import cn.belralia.shareloginlib.ShareLoginManager
import kotlinx.android.synthetic.main.activity_login.*
import java.util.WeakHashMap

class LoginActivity : BaseActivity<LoginPresenter>(), LoginContract.LoginView {

    /**
     * Seconds left on the SMS resend countdown, shown on the code button. It drops by one each
     * tick and goes back to 120 when the timer finishes.
     */
    var countdown = 120
    private var codeTimer: CountDownTimer? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login
    }

    override fun initPresenter() {
        presenter = LoginPresenter(LoginModel(), this)
    }

    /**
     * A null name is stored as an empty string; the other fields are copied as given. The user is
     * saved before the event is posted and the screen finishes.
     */
    override fun showLogin(data: LoginData) {
        val user = User()
        user.name = data.name ?: ""
        user.phone = data.phone
        user.refreshToken = data.refreshToken
        user.token = data.token
        user.userid = data.userid
        DbManager.getInstance().getUserHelper().saveUser(user)
        EventBus.getInstance().post("event_refresh_me", "55")
        finish()
    }

    override fun showMessage(message: String) {
        ToastUtils.getInstance().show(message)
    }

    override fun getContext(): Context {
        return this
    }

    override fun initView(savedInstanceState: Bundle?) {
        right_img.visibility = View.VISIBLE
        toolbar_center_title.text = getString(R.string.phone_login)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        right_img.setImageResource(R.mipmap.close_icon)
        right_lay.setOnClickListener {
            finish()
        }

        Login.setOnClickListener {
            submitLogin()
        }
        phoneCodeBtn.setOnClickListener {
            sendPhoneCode()
        }
        wechatLay.setOnClickListener {
            loginWithWechat()
        }

        setStatusBar(Color.WHITE, true)
    }

    fun loginWithWechat() {
        ShareLoginManager.getInstance().login(this,
                "WEIXIN",
                EmptyShareLoginListener(),
                ShareLoginCallback { code, _ ->
                    LogUtil.debug("respCode: ", code)
                    // The code from the WeChat callback is sent with this device's id. The
                    // non-null assertion relies on initPresenter having set the presenter.
                    presenter!!.wechatLogin(WeakHashMap<String, String>().apply {
                        put("code", code)
                        put("deviceid", DeviceUtils.getDeviceId(application))
                    })
                })
    }

    fun sendPhoneCode() {
        val phone = editPhone.text.toString()
        // Checks run in order: an empty phone shows input_phone_num, and any other length than 11
        // shows phone_error. Only the length is checked, not whether the characters are digits.
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length == 11) {
                val map = WeakHashMap<String, String>()
                map.put("phone", phone)
                map.put("deviceid", DeviceUtils.getDeviceId(application))
                // The countdown starts from this callback, not at the moment the request is made.
                presenter!!.getPhoneCode(map) {
                    showMessage(getString(R.string.phone_code_send))
                    //定时器
                    startCountdown()
                }
            } else {
                showMessage(getString(R.string.phone_error))
            }
        } else {
            showMessage(getString(R.string.input_phone_num))
        }
    }

    fun startCountdown() {
        val codeFormat = getString(R.string.get_phonecode_str)
        // Disabling the button while the countdown runs keeps a tap from starting a second timer
        // over the first.
        phoneCodeBtn.isEnabled = false
        phoneCodeBtn.setTextColor(resources.getColor(R.color.cf9d80d))
        /**
         * 120秒倒计时
         */
        val timer = object : CountDownTimer((countdown * 1000).toLong(), 1000) {
            override fun onFinish() {
                // Resetting here means the next startCountdown runs the full 120 seconds again.
                countdown = 120
                phoneCodeBtn.isEnabled = true
                phoneCodeBtn.setText(R.string.getcode_again)
                phoneCodeBtn.setTextColor(resources.getColor(R.color.c444444))
            }

            override fun onTick(millisUntilFinished: Long) {
                // The value is lowered before formatting, so the first tick shows 119 rather than
                // 120.
                countdown--
                phoneCodeBtn.text = String.format(codeFormat, countdown)
            }
        }
        codeTimer = timer
        timer.start()
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy stops any later tick or finish from touching the
        // button of a destroyed screen.
        codeTimer?.cancel()
        super.onDestroy()
    }

    fun submitLogin() {
        val phone = editPhone.text.toString()
        val code = editCode.text.toString()
        if (!TextUtils.isEmpty(phone)) {
            if (phone.length == 11) {
                // The code is checked only after the phone passes both checks. The request map
                // then carries phone, code and deviceid. If presenter is null, the safe call skips
                // the login without any message.
                if (!TextUtils.isEmpty(code)) {
                    val map = WeakHashMap<String, String>()
                    map.put("phone", phone)
                    map.put("code", code)
                    map.put("deviceid", DeviceUtils.getDeviceId(application))
                    presenter?.login(map)
                } else {
                    showMessage(getString(R.string.input_code_))
                }
            } else {
                showMessage(getString(R.string.phone_error))
            }
        } else {
            showMessage(getString(R.string.input_phone_num))
        }
    }

    // The login result is handled by the callback passed alongside this listener
    internal class EmptyShareLoginListener : ShareLoginListener {
        override fun onCancel() {

        }

        override fun onError(errCode: String?) {

        }

        override fun onComplete(accessToken: String?, refreshToken: String?, expiresIn: Long, openId: String?) {

        }
    }
}
