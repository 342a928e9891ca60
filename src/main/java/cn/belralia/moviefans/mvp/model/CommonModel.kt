/*
 * Open base model for CommonContract that MeModel extends; onDestroy only defers upward.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.CommonContract

open class CommonModel : BaseModel(), CommonContract {

    override fun onDestroy() {
        super.onDestroy()
    }
}
