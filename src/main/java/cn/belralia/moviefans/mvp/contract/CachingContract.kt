package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

/**
 * Neither nested interface declares members of its own.
 */
interface CachingContract {

    interface CachingView : IView

    interface CachingModelApi : IModel
}
