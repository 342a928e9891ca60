/*
 * Makes the same updateUserInfo call as SetInfoModel, with json and head unchanged, but offers it
 * through ErrorContract's model interface and returns the raw string Observable.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.ErrorContract
import io.reactivex.Observable

class SetNameModel : BaseModel(), ErrorContract.ErrorModelApi {
    override fun updateUserInfo(json: String, head: String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).updateUserInfo(json, head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
