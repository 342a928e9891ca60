/*
 * Serves the hot-search list and keyword search, each by fetching ApiService from the repository
 * manager and returning the raw string Observable without subscribing to it.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.HotSearchContract
import io.reactivex.Observable

class SearchModel : BaseModel(), HotSearchContract.HotSearchModelApi {
    override fun loadHotSearch(): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).getHotSearch()
    }

    /**
     * word and page pass through unchanged; paging is left to the caller.
     */
    override fun searchKeyword(word: String, page: Int): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).search(word, page)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
