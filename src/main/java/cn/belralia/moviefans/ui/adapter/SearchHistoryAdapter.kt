/*
 * Binds each saved search word into an item_search_history row and reports a tapped row's word
 * through onItemClick, which does nothing until a caller replaces it.
 */
package cn.belralia.moviefans.ui.adapter

import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.SearchHisWord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchHistoryAdapter(
    data: MutableList<SearchHisWord>?
): BaseQuickAdapter<SearchHisWord, BaseViewHolder>(R.layout.item_search_history, data) {

    var onItemClick: (word: String) -> Unit = {

    }

    override fun convert(helper: BaseViewHolder?, item: SearchHisWord?) {

        helper?.setText(R.id.search_word, item!!.word)

        helper?.itemView!!.setOnClickListener {
            onItemClick(item!!.word)
        }
    }

}
