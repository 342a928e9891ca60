/*
 * Submits user feedback: the json body and head go to the model, the request runs on an IO thread,
 * and the reply is read on the main thread. The view is told only of success.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.mvp.contract.FeedbackContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class FeedbackPresenter(model: FeedbackContract.FeedbackModelApi,
                        rootView: FeedbackContract.FeedbackView)
    : BasePresenter<FeedbackContract.FeedbackModelApi, FeedbackContract.FeedbackView>(model, rootView) {

    override fun onStart() {}

    fun submitFeedback(json: String, head: String) {
        mModel
                .sendFeedback(json, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            val json = JSONObject(response)
                            // json["code"] is JSONObject.get, which returns an untyped value, so
                            // success needs it to equal the Int 1000. A code of any other value or
                            // type falls through without calling the view, and a missing field
                            // throws into the catch.
                            if (json["code"] == 1000) {
                                mRootView.showSubmitSuccess()
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }
}
