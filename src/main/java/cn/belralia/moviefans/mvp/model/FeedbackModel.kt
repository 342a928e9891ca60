package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.FeedbackContract
import io.reactivex.Observable

class FeedbackModel : BaseModel(),FeedbackContract.FeedbackModelApi{

    /**
     * Calls the two-String b, while PlayerModel.reportJson uses the one-String b.
     */
    override fun sendFeedback(json: String, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).b(json, head)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
