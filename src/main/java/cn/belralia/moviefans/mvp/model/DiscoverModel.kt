/*
 * Backs DiscoverContract by forwarding each call straight to ApiService. The service is requested
 * from repositoryManager on every call, and its Observable of raw text is returned unchanged.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.DiscoverContract
import io.reactivex.Observable

class DiscoverModel : BaseModel(), DiscoverContract.DiscoverModelApi {


    override fun loadDiscover(page: Int, size: Int): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getDiscoverTopics(page, size)
    }

    /**
     * Header comes first here, as in the contract, matching the argument order of
     * getDiscoverTopicsForUser.
     */
    override fun loadDiscoverForUser(header: String, page: Int, size: Int): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getDiscoverTopicsForUser(header, page, size)
    }

    /**
     * Keeps the same header, page, size order as the per-user topics call above.
     */
    override fun loadHeads(header: String, page: Int, size: Int): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getDiscoverHeads(header, page, size)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
