/*
 * Carries no requests; it only joins BaseModel with SettingsContract and passes onDestroy up.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.SettingsContract

class TVModel : BaseModel(), SettingsContract {
    override fun onDestroy() {
        super.onDestroy()
    }
}
