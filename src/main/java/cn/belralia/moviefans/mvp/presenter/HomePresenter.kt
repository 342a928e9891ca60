/*
 * Fetches video categories through the model. The request is subscribed on the io scheduler and
 * delivered on the Android main thread. The JSON reply is parsed with Gson into VideoType, and
 * transport errors go to an RxErrorHandler built with AppHttpConfig as the response-error
 * listener.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.TypeData
import cn.belralia.moviefans.model.entity.VideoType
import cn.belralia.moviefans.mvp.contract.HomeContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomePresenter(model: HomeContract.HomeModelApi, rootView: HomeContract.HomeView) : BasePresenter<HomeContract.HomeModelApi, HomeContract.HomeView>(model, rootView) {

    fun loadVideoTypes(callback: (list: MutableList<TypeData>) -> Unit) {
        model.loadVideoTypes().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
            override fun onNext(response: String) {
                try {
                    val type = Gson().fromJson(response, VideoType::class.java)
                    // The callback runs only when code is 1000. Any other code, or a parse
                    // exception, ends silently, so the caller gets no signal either way.
                    if (type.code == 1000) {
                        callback.invoke(type.data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
