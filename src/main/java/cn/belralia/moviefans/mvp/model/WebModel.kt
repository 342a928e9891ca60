/*
 * Model for DownloadContract.DownloadModelApi that declares no requests; onDestroy only defers to
 * BaseModel.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.DownloadContract

class WebModel : BaseModel(), DownloadContract.DownloadModelApi {
    override fun onDestroy() {
        super.onDestroy()
    }
}
