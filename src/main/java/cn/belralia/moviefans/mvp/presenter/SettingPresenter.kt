/*
 * Binds an UpdateContract.Presenter model and a SettingView to BasePresenter without adding
 * requests of its own; onDestroy does nothing.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.UpdateContract

class SettingPresenter constructor(model: UpdateContract.Presenter, rootView: UpdateContract.SettingView) :
        BasePresenter<UpdateContract.Presenter, UpdateContract.SettingView>(model, rootView) {

    override fun onDestroy() {
    }

}
