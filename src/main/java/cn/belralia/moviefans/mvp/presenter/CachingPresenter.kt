/*
 * Joins CachingContract's model and view through BasePresenter and adds nothing else; because
 * onStart is empty, no request runs when it starts.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.CachingContract

class CachingPresenter(model: CachingContract.CachingModelApi,
                       rootView: CachingContract.CachingView)
    : BasePresenter<CachingContract.CachingModelApi, CachingContract.CachingView>(model, rootView) {

    override fun onStart() {}


}
