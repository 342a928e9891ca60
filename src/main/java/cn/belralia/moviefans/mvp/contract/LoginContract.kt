/*
 * Pairs a login view that receives LoginData with a model offering phone login, SMS code sending
 * and WeChat login. Each of these takes a WeakHashMap of string parameters and returns raw text.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.LoginData
import io.reactivex.Observable
import java.util.WeakHashMap

interface LoginContract{

    interface LoginView:IView{
        fun showLogin(login:LoginData)
    }

    interface LoginModelApi:IModel{
        fun loginByPhone(params:WeakHashMap<String,String>):Observable<String>
        fun sendSmsCode(params:WeakHashMap<String,String>):Observable<String>
        fun loginByWechat(params:WeakHashMap<String,String>):Observable<String>
    }
}
