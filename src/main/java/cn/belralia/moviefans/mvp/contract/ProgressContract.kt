/*
 * Pairs a view told on completion with a model that updates user info from a JSON string and head,
 * returning raw text.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable

interface ProgressContract {

    interface ProgressView : IView {
        fun showComplete()
    }

    interface ProgressModelApi : IModel {
        /**
         * json holds the fields to change.
         */
        fun updateUserInfo(json: String, head: String): Observable<String>
    }
}
