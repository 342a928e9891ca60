/*
 * Open generic base that lets subclasses pair any IModel with any IView and hands both to
 * BasePresenter unchanged.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

import java.util.WeakHashMap

open class CommonPresenter<M : IModel, V : IView>(model: M, rootView: V)
    : BasePresenter<M, V>(model, rootView) {

    fun requestWithCallback(request: WeakHashMap<String, String>, onSuccess: (response: Int) -> Unit) {

    }
}
