/*
 * Pairs a view told when an upload finished with a model that sends an avatar as a multipart part
 * with a token.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable
import okhttp3.MultipartBody

interface ProfileContract{

    interface ProfileView:IView{
        fun showUploaded()
    }

    interface ProfileModelApi:IModel{
        fun uploadAvatar(partFile:MultipartBody.Part,token:String):Observable<String>
    }

}
