/*
 * App-level view base that extends IView unchanged; MeContract.MeView builds on it.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IView

interface BaseContractView : IView
