/*
 * Shows filter words in a row with a dot after each one.
 */
package cn.belralia.moviefans.ui.adapter

import cn.belralia.moviefans.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FilterTextAdapter (data :MutableList<String>? )
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_filter_text_dot, data){

    override fun convert(helper: BaseViewHolder?, item: String?) {
        bindFilter(helper, item)
    }

    private var itemCallback : (Int, Int) -> Unit = {_,_ ->}

    protected fun bindFilter(holder: BaseViewHolder?, word :String?){
        holder?.setText(R.id.filter_word, word)
        // Hides the dot on the last item so dots sit only between words; for three words,
        // positions 0 and 1 show it and position 2 does not.
        if(holder != null && holder.adapterPosition == data.size-1){
            holder.setVisible(R.id.dot_img, false)
        }else{
            holder?.setVisible(R.id.dot_img, true)
        }
    }
}
