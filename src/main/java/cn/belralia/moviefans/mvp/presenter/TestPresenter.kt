/*
 * Presenter typed on OfflineContract and Any through BasePresenter's no-argument constructor, with
 * no members.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.OfflineContract

class TestPresenter: BasePresenter<OfflineContract,Any>() {

}
