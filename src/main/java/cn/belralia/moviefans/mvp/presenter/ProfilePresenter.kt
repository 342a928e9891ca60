/*
 * Uploads a profile avatar, sent as a multipart part together with a token, through the model. The
 * request runs on the io scheduler and its result is observed on the main thread. The view hears
 * only through showUploaded, which is called when the response's code is 1000.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.mvp.contract.ProfileContract
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import org.json.JSONObject

class ProfilePresenter(model: ProfileContract.ProfileModelApi, rootView: ProfileContract.ProfileView) : BasePresenter<ProfileContract.ProfileModelApi, ProfileContract.ProfileView>(model, rootView) {

    /**
     * 上傳頭像
     */
    fun uploadAvatar(partFile: MultipartBody.Part, token: String) {
        mModel.uploadAvatar(partFile, token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            LogUtil.verbose("avatar", response)
                            val jsonObject = JSONObject(response)
                            // Any other code, a body that is not JSON, or a missing code field
                            // ends silently with no view call. Stream errors go only to the error
                            // handler.
                            if (jsonObject.getInt("code") == 1000) {
                                rootView.showUploaded()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    override fun onStart() {}
}
