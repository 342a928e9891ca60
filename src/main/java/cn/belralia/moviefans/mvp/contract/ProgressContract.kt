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
         * The id is a String here, unlike the Int ids in other contracts.
         */
        fun loadProgress(id: String, head: String): Observable<String>
    }
}
