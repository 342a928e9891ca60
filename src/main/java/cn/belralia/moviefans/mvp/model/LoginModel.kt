/*
 * Backs LoginContract by forwarding each parameter map to the matching ApiService call for phone
 * login, SMS code or WeChat login. The raw-text Observable comes back unchanged, and the service
 * is requested from repositoryManager on each call.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.LoginContract
import io.reactivex.Observable
import java.util.WeakHashMap

/**
 * All three forward the map as given.
 */
class LoginModel : BaseModel() , LoginContract.LoginModelApi {

    /**
     * Expression body: the ApiService result is returned directly, with no mapping or parsing in
     * between.
     */
    override fun loginByPhone(params: WeakHashMap<String, String>):Observable<String> =
            repositoryManager.obtainRetrofitService(ApiService::class.java).loginByPhone(params)

    override fun sendSmsCode(params: WeakHashMap<String, String>):Observable<String> =
            repositoryManager.obtainRetrofitService(ApiService::class.java).sendSmsCode(params)

    override fun loginByWechat(params: WeakHashMap<String, String>):Observable<String> =
            repositoryManager.obtainRetrofitService(ApiService::class.java).loginByWechat(params)

    override fun onDestroy() {
        super.onDestroy()
    }
}
