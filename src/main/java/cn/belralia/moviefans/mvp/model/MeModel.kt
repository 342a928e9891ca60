/*
 * Extends CommonModel to back MeContract. It forwards user-info requests, by user id and head, and
 * favorites requests to ApiService obtained from repositoryManager, and returns their raw-text
 * Observables.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.MeContract
import io.reactivex.Observable

class MeModel : CommonModel(), MeContract.MeModelApi {

    /**
     * Arguments pass through in order, userId then head, to getUserInfo.
     */
    override fun loadUserInfo(userId: Int, head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getUserInfo(userId,head)
    }

    /**
     * Makes the same getFavoriteVideos call as FavoriteModel.loadFavorites.
     */
    override fun loadFavorites(head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getFavoriteVideos(head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
