/*
 * Model that declares no requests of its own; onDestroy only defers to BaseModel.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.UpdateContract

class SettingModel : BaseModel(), UpdateContract.Presenter {
    override fun onDestroy() {
        super.onDestroy()
    }
}
