/*
 * Submits user info to the model's updateUserInfo with the given json and head on the IO
 * scheduler, and reports completion on the main thread. Only the response's integer code field is
 * read, and 1000 triggers showComplete.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.mvp.contract.ProgressContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SetInfoPresenter constructor(model: ProgressContract.ProgressModelApi, rootView: ProgressContract.ProgressView) :
        BasePresenter<ProgressContract.ProgressModelApi, ProgressContract.ProgressView>(model, rootView) {
    /**
     * 提交用户信息，成功后通知视图
     */
    fun submitInfo(json: String, head: String) {
        mModel.updateUserInfo(json, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            // JSONObject throws JSONException for a malformed body, and getInt
                            // throws it for a missing or non-numeric code. Both land in the catch
                            // and are only logged, and codes other than 1000 are ignored, so the
                            // view hears nothing in those cases.
                            val jsonObject = JSONObject(response)
                            val code = jsonObject.getInt("code")
                            if (code == 1000) {
                                mView.showComplete()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    override fun onDestroy() {
    }
}
