/*
 * Adds no requests of its own; it inherits CommonModel and only passes onDestroy up.
 */
package cn.belralia.moviefans.mvp.model

import cn.belralia.moviefans.mvp.contract.SearchContract

class RegisterModel : CommonModel(), SearchContract.SearchModelApi {
    override fun onDestroy() {
        super.onDestroy()
    }
}
