/*
 * Binds a DownloadContract model and DownloadView to BasePresenter through its two-argument
 * constructor, adding no requests; onDestroy does nothing.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.DownloadContract

class WebPresenter constructor(model: DownloadContract.DownloadModelApi, rootView: DownloadContract.DownloadView)
    : BasePresenter<DownloadContract.DownloadModelApi, DownloadContract.DownloadView>(model, rootView) {
    override fun onDestroy() {
    }

}
