/*
 * Fetches a video's detail by id for VideoDetailContract. It asks repositoryManager for ApiService
 * on each call and returns the raw response Observable unchanged; onDestroy only defers to
 * BaseModel.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.VideoDetailContract
import io.reactivex.Observable

class CacheFinishModel : BaseModel(), VideoDetailContract.VideoDetailModelApi {

    /**
     * Makes the same getVideoDetail call as PlayerModel.loadVideoDetail.
     */
    override fun loadVideo(id: Int): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getVideoDetail(id)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
