/*
 * Backs ProfileContract by handing the multipart avatar part and the token to
 * ApiService.uploadAvatar, obtained from repositoryManager, and returning its raw-text Observable
 * unchanged.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.ProfileContract
import io.reactivex.Observable
import okhttp3.MultipartBody

class ProfileModel : BaseModel(),ProfileContract.ProfileModelApi{

    override fun uploadAvatar(partFile: MultipartBody.Part, token: String): Observable<String> {

        return repositoryManager.obtainRetrofitService(ApiService::class.java).uploadAvatar(partFile, token)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
