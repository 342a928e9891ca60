/*
 * Sends phone login, WeChat login and SMS-code requests through the model. Each request is
 * subscribed on io, observed on the main thread, and has errors routed through the same
 * RxErrorHandler setup. Both login paths parse the reply into LoginResponse. They pass data to
 * showLogin on code 1000 and otherwise show the server's message. The SMS path reads only the code
 * and runs a callback on success. Parse failures are printed and never reported to the view.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.LoginResponse
import cn.belralia.moviefans.mvp.contract.LoginContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.WeakHashMap

class LoginPresenter(model: LoginContract.LoginModelApi, rootView: LoginContract.LoginView) : BasePresenter<LoginContract.LoginModelApi, LoginContract.LoginView>(model, rootView) {
    override fun onStart() {
    }

    /**
     * The params map is forwarded unchanged to loginByPhone. This presenter adds no fields of its
     * own.
     */
    fun login(params: WeakHashMap<String, String>) {
        model.loginByPhone(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
            override fun onNext(response: String) {
                try {
                    // The raw reply is logged before parsing, so it appears even when Gson throws
                    // afterwards.
                    LogUtil.debug("login", response)
                    val data = Gson().fromJson(response, LoginResponse::class.java)
                    // Code 1000 is the only value taken as success. Any other code shows
                    // data.message to the user instead of logging in.
                    if (data.code == 1000) {
                        rootView.showLogin(data.data)
                    } else {
                        rootView.showMessage(data.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun getPhoneCode(params: WeakHashMap<String, String>, callback: () -> Unit) {
        // This request goes through sendSmsCode. Only the "code" field is read from the reply.
        model.sendSmsCode(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
            override fun onNext(response: String) {
                try {
                    LogUtil.debug("getPhoneCode", response)
                    val data = JSONObject(response)
                    // getInt throws when "code" is missing or not a number. That exception is
                    // caught below, so the callback is skipped with no message, the same as for
                    // any code other than 1000.
                    if (data.getInt("code") == 1000) {
                        callback.invoke()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * This goes through loginByWechat but handles the reply exactly as login does.
     */
    fun wechatLogin(params: WeakHashMap<String, String>) {
        model.loginByWechat(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
            override fun onNext(response: String) {
                try {
                    // A separate log tag lets WeChat replies be told apart from phone-login
                    // replies in the log.
                    LogUtil.debug("wechatLogin", response)
                    val data = Gson().fromJson(response, LoginResponse::class.java)
                    if (data.code == 1000) {
                        rootView.showLogin(data.data)
                    } else {
                        rootView.showMessage(data.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
