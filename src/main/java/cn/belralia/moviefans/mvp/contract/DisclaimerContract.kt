/*
 * Empty view and model interfaces; DisclaimerModel implements the model side and adds no calls.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

interface DisclaimerContract {

    interface DisclaimerView : IView

    interface DisclaimerModelApi : IModel
}
