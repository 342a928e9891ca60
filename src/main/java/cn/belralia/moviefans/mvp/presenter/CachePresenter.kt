/*
 * Joins the cache model and view through BasePresenter; onStart is empty, so creating it starts no
 * requests.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.mvp.contract.CacheContract

class CachePresenter(model: CacheContract.CacheModelApi, rootView: CacheContract.CacheView)
    : BasePresenter<CacheContract.CacheModelApi, CacheContract.CacheView>(model, rootView) {

    override fun onStart() {}
}
