/*
 * Backs MovieContract by forwarding to ApiService.getVideoList, requested from repositoryManager
 * on each call, and returning the raw-text Observable unchanged; onDestroy only defers to
 * BaseModel.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.MovieContract
import io.reactivex.Observable

class MovieModel : BaseModel(), MovieContract.MovieModelApi {

    /**
     * The argument order is typeId, valueIds, page, exactly as received.
     */
    override fun loadMovies(typeId: Int, valueIds: String, page: Int): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getVideoList(typeId, valueIds, page)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
