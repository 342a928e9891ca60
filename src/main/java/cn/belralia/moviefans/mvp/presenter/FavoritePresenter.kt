/*
 * Manages the user's favorites: loading the list and removing entries, both sent with the user's
 * head string. Requests run on an IO thread and reply on the main thread. Removal reads only the
 * code with org.json, while loading parses the whole reply into LikedResponse with Gson.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.LikedResponse
import cn.belralia.moviefans.mvp.contract.FavoriteContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONObject

class FavoritePresenter(model: FavoriteContract.FavoriteModelApi, rootView: FavoriteContract.FavoriteView)
    : BasePresenter<FavoriteContract.FavoriteModelApi, FavoriteContract.FavoriteView>(model, rootView) {

    override fun onStart() {}

    /**
     * type, ids and head go to the model as given. Success is reported only on code 1000. Any
     * other code, a missing code field or unparsable JSON calls no view method; the last two print
     * a stack trace first.
     */
    fun removeFavorites(type: Int, ids: String, head: String) {
        mModel
                .removeFavorites(type, ids, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            val json = JSONObject(response)
                            if (json.getInt("code") == 1000) {
                                // On code 1000 the view is told the removal went through.
                                mRootView.showRemoved()
                                return
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Code 1000 passes liked.data to the view. A parse failure shows an empty list instead, and so
     * does a null result from Gson on an empty body. A reply with another code, for example 1001,
     * calls no view method.
     */
    fun loadFavorites(head: String) {
        mModel
                .loadFavorites(head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            val liked = Gson().fromJson(response, LikedResponse::class.java)
                            if (liked.code == 1000) {
                                mRootView.showFavorites(liked.data)
                                return
                            }
                        } catch (e: Exception) {
                            mRootView.showFavorites(ArrayList())
                            e.printStackTrace()
                        }
                    }
                })
    }
}
