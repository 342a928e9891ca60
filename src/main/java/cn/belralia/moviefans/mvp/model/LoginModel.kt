package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.LoginContract
import io.reactivex.Observable
import java.util.WeakHashMap

/**
 * All three forward the map as given and differ only by the method letter (c, a, b). Since the
 * argument types match, a swap compiles silently.
 */
class LoginModel : BaseModel() , LoginContract.LoginModelApi {

    override fun loginByPassword(params: WeakHashMap<String, String>):Observable<String> =
            repositoryManager.obtainService(ApiService::class.java).c(params)

    override fun loginByCode(params: WeakHashMap<String, String>):Observable<String> =
            repositoryManager.obtainService(ApiService::class.java).a(params)

    override fun register(params: WeakHashMap<String, String>):Observable<String> =
            repositoryManager.obtainService(ApiService::class.java).b(params)

    override fun onDestroy() {
        super.onDestroy()
    }
}
