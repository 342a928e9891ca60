/*
 * Bare presenter for MiracastContract with an empty onStart, adding nothing beyond BasePresenter.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.MiracastContract

class MiracastPresenter : BasePresenter<MiracastContract, Any>() {
    override fun onStart() {
    }
}
