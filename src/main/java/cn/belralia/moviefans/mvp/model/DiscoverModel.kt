package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.DiscoverContract
import io.reactivex.Observable

class DiscoverModel : BaseModel(), DiscoverContract.DiscoverModelApi {


    /**
     * The overload is chosen by argument count. This is the two-argument a.
     */
    override fun loadDiscover(page: Int, size: Int): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).a(page, size)
    }

    /**
     * The three-argument a shares its arguments with loadHeadAds, which calls b. Swapping the
     * letters would still compile.
     */
    override fun loadHeadTopics(header: String, page: Int, size: Int): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).a(header, page, size)
    }

    override fun loadHeadAds(header: String, page: Int, size: Int): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).b(header, page, size)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
