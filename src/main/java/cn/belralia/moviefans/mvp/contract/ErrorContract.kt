package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable

interface ErrorContract {

    interface ErrorView : IView {
        fun showRetry()
    }

    interface ErrorModelApi : IModel {
        /**
         * The error text is sent together with head, and the result is raw text.
         */
        fun reportError(error: String, head: String): Observable<String>
    }
}
