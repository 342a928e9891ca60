package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.FavoriteContract
import io.reactivex.Observable

class FavoriteModel : BaseModel(), FavoriteContract.FavoriteModelApi {

    /**
     * Forwards page, typeIds and head in the order received.
     */
    override fun loadFavorites(page: Int, typeIds: String, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).removeCollect(page, typeIds, head)
    }

    /**
     * Makes the same getFavoriteVideos call as MeModel.loadMeExtra.
     */
    override fun removeFavorite(head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getFavoriteVideos(head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
