/*
 * Pairs a view that receives phone, password and code inputs and a phone length with a memberless
 * model.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

interface SearchContract {
    interface SearchView : IView {
        fun showPhone(phone: String)
        fun showInputs(phone: String, pass: String, code: String)
        fun showPhoneLength(length: Int)
    }

    interface SearchModelApi : IModel
}
