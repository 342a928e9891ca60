/*
 * Binds each string into the infoText view. Because the constructor is protected, the adapter can
 * be created only by a subclass.
 */
package cn.belralia.moviefans.ui.adapter

import cn.belralia.moviefans.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlayerInfoListAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0) {

    private fun bindInfo(helper: BaseViewHolder?, item: String) {
        helper?.setText(R.id.infoText, item)
    }

    override fun convert(helper: BaseViewHolder?, item: String) {
        bindInfo(helper, item)
    }
}
