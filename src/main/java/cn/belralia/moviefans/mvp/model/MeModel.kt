package cn.belralia.moviefans.mvp.model

import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.MeContract
import io.reactivex.Observable

/**
 * Extends CommonModel rather than BaseModel, so it also satisfies CommonContract.
 */
class MeModel : CommonModel(), MeContract.MeModelApi {

    override fun loadMe(page: Int, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getUserInfo(page,head)
    }

    /**
     * Makes the same getFavoriteVideos call as FavoriteModel.removeFavorite.
     */
    override fun loadMeExtra(head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getFavoriteVideos(head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
