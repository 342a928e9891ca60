/*
 * Backs PlayerContract by mapping each call one to one onto ApiService, requested from
 * repositoryManager per call, and returning its raw-text Observable unchanged. Detail loads go out
 * anonymously by id, or per user with head. Collect state changes through addCollect and
 * removeCollect with type, ids and head. Address work goes through resolveVideo with a url, or
 * through getPlayMd5, getPlayTools and parsePlay with a JSON string.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.PlayerContract
import io.reactivex.Observable

class PlayerModel : BaseModel(), PlayerContract.PlayerModelApi {

    /**
     * Makes the same getVideoDetail call as CacheFinishModel.loadVideo.
     */
    override fun loadVideoDetail(id: Int): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getVideoDetail(id)
    }

    /**
     * The url is handed over exactly as received; no encoding or checking happens here.
     */
    override fun resolveVideo(url: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).resolveVideo(url)
    }

    override fun loadVideoDetailForUser(id: Int, head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getVideoDetailForUser(id, head)
    }

    /**
     * addCollect and removeCollect share one argument order, type then ids then head, which both
     * forwarding calls must keep.
     */
    override fun addCollect(type: Int, ids: String, head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).addCollect(type, ids, head)
    }

    override fun loadPlayMd5(json: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getPlayMd5(json)
    }

    override fun loadPlayTools(json: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).getPlayTools(json)
    }

    override fun removeCollect(type: Int, ids: String, head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).removeCollect(type, ids, head)
    }

    override fun parsePlay(json: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).parsePlay(json)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
