/*
 * Wires the disclaimer model and view into BasePresenter; it makes no requests, and onStart is
 * empty, so starting it does nothing.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.DisclaimerContract

class DisclaimerPresenter(model: DisclaimerContract.DisclaimerModelApi,
                          rootView: DisclaimerContract.DisclaimerView)
    : BasePresenter<DisclaimerContract.DisclaimerModelApi, DisclaimerContract.DisclaimerView>(model, rootView) {

    override fun onStart() {}
}
