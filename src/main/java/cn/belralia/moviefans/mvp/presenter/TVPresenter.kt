/*
 * Presenter typed on SettingsContract and Any, using BasePresenter's no-argument constructor;
 * onDestroy is empty.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.SettingsContract

class TVPresenter: BasePresenter<SettingsContract,Any>() {
    override fun onDestroy() {
    }

}
