/*
 * Forwards topic requests to ApiService: loading a topic by id, with or without a user header, and
 * following, unfollowing, hearting or unhearting it. No method builds a request itself; each
 * fetches the ApiService from mRepositoryManager on every call and returns the raw string
 * Observable, unsubscribed, so the presenter picks threads and parses the reply.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.DetailContract
import io.reactivex.Observable

class SpecialModel : BaseModel(), DetailContract.DetailModelApi {
    /**
     * head is passed through to each call that takes one. loadDetail takes none, and ids go over
     * as the caller's string.
     */
    override fun followTopic(type: Int, ids: String, head: String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).followTopic(type, ids, head)
    }

    override fun heartTopic(json: String, head: String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).heartTopic(json, head)
    }

    /**
     * Takes the same json and head as heartTopic; only the service method differs.
     */
    override fun unheartTopic(json: String, head: String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).unheartTopic(json, head)
    }

    override fun loadDetail(id: Int): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).getTopicDetail(id)
    }

    /**
     * Mirrors followTopic's arguments, type, ids and head, for the reverse request.
     */
    override fun unfollowTopic(type: Int, ids: String, head: String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).unfollowTopic(type, ids, head)
    }

    override fun loadDetailForUser(id: Int, head: String): Observable<String> {
        return mRepositoryManager.obtainRetrofitService(ApiService::class.java).getTopicDetailForUser(id, head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
