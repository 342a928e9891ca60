/*
 * Sends a name change through the model's updateUserInfo, passing json and head as given, and
 * tells the view via showNameSaved when the response's code is 1000. The request runs on the IO
 * scheduler and the result is handled on the main thread. Stream errors are routed through
 * RxErrorHandler with AppHttpConfig.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.mvp.contract.ErrorContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SetNamePresenter constructor(model: ErrorContract.ErrorModelApi, rootView: ErrorContract.ErrorView) :
        BasePresenter<ErrorContract.ErrorModelApi, ErrorContract.ErrorView>(model, rootView) {
    /**
     * 提交名称设置，成功后通知视图
     */
    fun submitName(json: String, head: String) {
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
                            // A body that is not a JSON object, or lacks an integer code, throws
                            // JSONException, which is caught and printed without notifying the
                            // view.
                            val jsonObject = JSONObject(response)
                            val code = jsonObject.getInt("code")
                            if (code == 1000) {
                                // Only 1000 triggers showNameSaved. Other codes are ignored here.
                                mView.showNameSaved()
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
