/*
 * Pairs an empty view with a model whose one argument-free call returns raw text.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable

interface HomeContract {

    interface HomeView : IView

    interface HomeModelApi : IModel {
        fun loadVideoTypes(): Observable<String>
    }
}
