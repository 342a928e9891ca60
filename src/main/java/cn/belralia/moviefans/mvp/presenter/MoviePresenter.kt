/*
 * Loads one page of movies for a type and a value-ids string. The request is subscribed on io,
 * delivered on the main thread, and transport errors go to the RxErrorHandler built with
 * AppHttpConfig. The reply is parsed with Gson into MovieListEntity, then shown through showMovies
 * on code 1000 or surfaced as the server message otherwise.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.MovieListEntity
import cn.belralia.moviefans.mvp.contract.MovieContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MoviePresenter(model: MovieContract.MovieModelApi, rootView: MovieContract.MovieView) : BasePresenter<MovieContract.MovieModelApi, MovieContract.MovieView>(model, rootView) {
    override fun onStart() {
    }

    /**
     * The arguments go to the model unchanged. This method keeps no page counter, so the caller
     * must supply the page on each call.
     */
    fun loadMovies(typeId: Int, valueIds: String, page: Int) {
        model.loadMovies(typeId, valueIds, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
            override fun onNext(response: String) {
                try {
                    val data = Gson().fromJson(response, MovieListEntity::class.java)
                    if (data.code == 1000) {
                        rootView.showMovies(data.data)
                    } else {
                        rootView.showMessage(data.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }
}
