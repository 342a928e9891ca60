/*
 * Backs FavoriteContract by forwarding each call to ApiService, requested from repositoryManager
 * every time. Removal maps to removeCollect, the same call PlayerModel uses to uncollect, and
 * loading maps to getFavoriteVideos. Both results stay raw text for the caller to parse.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.FavoriteContract
import io.reactivex.Observable

class FavoriteModel : BaseModel(), FavoriteContract.FavoriteModelApi {

    /**
     * Forwards type, ids and head in the order received.
     */
    override fun removeFavorites(type: Int, ids: String, head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).removeCollect(type, ids, head)
    }

    /**
     * Makes the same getFavoriteVideos call as MeModel.loadFavorites.
     */
    override fun loadFavorites(head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getFavoriteVideos(head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
