/*
 * Sends a user-info update: json and head go to ApiService.updateUserInfo unchanged, and the raw
 * string reply returns as an Observable for the presenter to subscribe to.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.ProgressContract
import io.reactivex.Observable

class SetInfoModel : BaseModel(), ProgressContract.ProgressModelApi {
    override fun updateUserInfo(json: String,head:String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).updateUserInfo(json,head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
