package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable

interface ErrorContract {

    interface ErrorView : IView {
        fun showNameSaved()
    }

    interface ErrorModelApi : IModel {
        /**
         * The JSON is sent together with head, and the result is raw text.
         */
        fun updateUserInfo(json: String, head: String): Observable<String>
    }
}
