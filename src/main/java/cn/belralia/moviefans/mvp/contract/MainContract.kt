package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable

interface MainContract {

    interface MainView : IView

    interface MainModelApi : IModel {
        /**
         * loadUpdate returns the raw response text for the caller to parse.
         */
        fun loadUpdate(): Observable<String>
    }
}
