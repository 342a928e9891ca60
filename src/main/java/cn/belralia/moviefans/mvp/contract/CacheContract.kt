/*
 * Empty view and model interfaces; CacheModel implements the model side.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

interface CacheContract {

    interface CacheView : IView

    interface CacheModelApi : IModel
}
