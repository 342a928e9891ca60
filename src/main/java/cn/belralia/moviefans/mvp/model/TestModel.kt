/*
 * Model typed as OfflineContract that defines no requests; its onDestroy just calls BaseModel's.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.OfflineContract

class TestModel : BaseModel(), OfflineContract {
    override fun onDestroy() {
        super.onDestroy()
    }
}
