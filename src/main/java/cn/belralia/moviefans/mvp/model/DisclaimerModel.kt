/*
 * Implements DisclaimerContract's empty model; its only override, onDestroy, just calls
 * BaseModel's.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.mvp.contract.DisclaimerContract

class DisclaimerModel : BaseModel(),DisclaimerContract.DisclaimerModelApi{

    override fun onDestroy() {
        super.onDestroy()
    }
}
