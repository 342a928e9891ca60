/*
 * Empty view and model interfaces with no members beyond IView and IModel.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

interface DownloadContract {

    interface DownloadView : IView

    interface DownloadModelApi : IModel
}
