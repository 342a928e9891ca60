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
        return repositoryManager.obtainService(ApiService::class.java).b(page, typeIds, head)
    }

    /**
     * Makes the same c(String) call as MeModel.loadMeExtra.
     */
    override fun removeFavorite(head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).c(head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
