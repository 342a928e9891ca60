/*
 * Backs FeedbackContract by passing the JSON body and head to ApiService.sendFeedback and
 * returning its raw-text Observable as is.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.FeedbackContract
import io.reactivex.Observable

class FeedbackModel : BaseModel(),FeedbackContract.FeedbackModelApi{

    override fun sendFeedback(json: String, head: String): Observable<String> {
        return repositoryManager.obtainRetrofitService(ApiService::class.java).sendFeedback(json, head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
