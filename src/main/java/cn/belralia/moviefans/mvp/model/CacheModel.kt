/*
 * Model for CacheContract with no calls; onDestroy only defers to BaseModel.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.CacheContract

class CacheModel : BaseModel(), CacheContract.CacheModelApi {

    override fun onDestroy() {
        super.onDestroy()
    }
}
