/*
 * Bare presenter for LoadingContract whose onStart is empty, adding nothing to BasePresenter.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.LoadingContract

class LoadingPresenter : BasePresenter<LoadingContract, Any>() {
    override fun onStart() {
    }
}
