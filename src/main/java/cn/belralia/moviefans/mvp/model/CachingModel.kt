/*
 * Model for CachingContract with no calls; onDestroy only defers to BaseModel.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.CachingContract

class CachingModel : BaseModel(), CachingContract.CachingModelApi {

    override fun onDestroy() {
        super.onDestroy()
    }
}
