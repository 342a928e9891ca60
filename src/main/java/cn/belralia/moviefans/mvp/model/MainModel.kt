/*
 * Backs MainContract by returning ApiService.getAppUpdate, obtained from repositoryManager,
 * unchanged; the caller parses the raw update response.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.MainContract
import io.reactivex.Observable

class MainModel : BaseModel(),MainContract.MainModelApi{

    override fun loadUpdate(): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getAppUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
