package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

/**
 * The view shows and hides a loading dialog; the model declares no members of its own.
 */
interface CachingContract {

    interface CachingView : IView {
        fun showLoading()
        fun hideLoading()
    }

    interface CachingModelApi : IModel
}
