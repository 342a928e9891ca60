/*
 * Shows a list of strings, one row each, and reports which row was tapped through a replaceable
 * position callback.
 */
package cn.belralia.moviefans.ui.adapter

import cn.belralia.moviefans.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RatioTextAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_ratio_text, data) {

    var itemCallback: (position: Int) -> Unit = {}

    override fun convert(holder: BaseViewHolder?, ratio: String?) {

        bindRatioText(holder!!, ratio)
    }

    private fun bindRatioText(holder: BaseViewHolder, text: String?) {
        holder.setText(R.id.ratio_text, text)
        holder.itemView.setOnClickListener {
            // The position is read at click time, not bind time, so the index follows later
            // inserts or moves.
            itemCallback(holder.adapterPosition)
        }
    }
}
