package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.MovieContract
import io.reactivex.Observable

class MovieModel : BaseModel(), MovieContract.MovieModelApi {

    /**
     * The argument order is page, valueIds, size, exactly as received.
     */
    override fun loadMovies(page: Int, valueIds: String, size: Int): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getVideoList(page, valueIds, size)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
