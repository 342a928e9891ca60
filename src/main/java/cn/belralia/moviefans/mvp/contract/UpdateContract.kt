/*
 * Pairs an empty view with an IModel subtype named Presenter; both are memberless.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

interface UpdateContract{

    interface SettingView:IView

    interface Presenter:IModel
}
