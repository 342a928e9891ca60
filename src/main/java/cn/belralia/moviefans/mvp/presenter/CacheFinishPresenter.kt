/*
 * Loads one video's detail by id for the video detail view. requestDetail runs the model call on
 * an IO thread, then on the main thread parses the reply with Gson into VideoDetail. Each outcome
 * of onNext and of onError ends in showVideo with the requested id, passing the data on success
 * and null otherwise.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.VideoDetail
import cn.belralia.moviefans.mvp.contract.VideoDetailContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CacheFinishPresenter(model: VideoDetailContract.VideoDetailModelApi,
                           rootView: VideoDetailContract.VideoDetailView)
    : BasePresenter<VideoDetailContract.VideoDetailModelApi, VideoDetailContract.VideoDetailView>(model, rootView) {

    override fun onStart() {}

    /**
     * id serves as the request key and is also echoed back to the view, so the view can tell which
     * video a reply belongs to.
     */
    fun requestDetail(id: Int) {
        mModel
                .loadVideo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            // Gson returns null for an empty body; detail.code then throws, and
                            // the catch turns that into a null result.
                            val detail = Gson().fromJson(response, VideoDetail::class.java)
                            // Only code 1000 counts as success. The view then gets the parsed data
                            // together with the requested id; any other code gets null.
                            if (detail.code == 1000) {
                                mRootView.showVideo(detail.data,id)
                                return
                            }
                            mRootView.showVideo(null,id)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Other codes, parse failures here and network errors below all pass
                            // null, so showVideo must accept a null detail.
                            mRootView.showVideo(null,id)
                        }
                    }

                    override fun onError(throwable: Throwable) {
                        // super.onError runs first so the error handler still reports the failure;
                        // then the view gets null for this id.
                        super.onError(throwable)
                        mRootView.showVideo(null,id)
                    }
                })
    }
}
