/*
 * Fetches one page of recommended topics: page and pageSize go straight to
 * ApiService.getRecommend, and the raw string reply returns as an unsubscribed Observable for the
 * presenter.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.TopicContract
import io.reactivex.Observable

class RecommendModel : BaseModel(), TopicContract.TopicModelApi {
    override fun loadTopics(page: Int, pageSize: Int): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).getRecommend(page, pageSize)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
