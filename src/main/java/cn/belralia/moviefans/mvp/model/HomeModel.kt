/*
 * Backs HomeContract by returning ApiService.getVideoTypes unchanged, with the service requested
 * from repositoryManager on every call; onDestroy adds nothing.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.HomeContract
import io.reactivex.Observable

class HomeModel : BaseModel(), HomeContract.HomeModelApi {

    override fun loadVideoTypes(): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getVideoTypes()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
