/*
 * Binds hot-search rows: a rank badge showing item.id and the search word. Ids 1, 2 and 3 get
 * their own badge colors, every other id gets grey, and -1 hides the row. Every branch sets
 * visibility explicitly, because a recycled view may still be GONE from an earlier -1 item. A tap
 * passes the word text to itemCallback.
 */
package cn.belralia.moviefans.ui.adapter

import android.view.View
import android.widget.TextView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.HotSearch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description: 热搜词
 *
 */
class HotSearchAdapter(data: MutableList<HotSearch>?) :
        BaseQuickAdapter<HotSearch, BaseViewHolder>(R.layout.item_hot_search, data) {


    override fun convert(helper: BaseViewHolder, item: HotSearch) {
        //热搜词，前三名各有颜色，其余为灰色，id为-1时隐藏item
        when(item.id) {
            -1 -> helper.itemView.visibility = View.GONE
            1 -> {
                helper.itemView.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.wordIndex).setBackgroundResource(R.drawable.fill_ff6e75_rec)
            }
            2 -> {
                helper.itemView.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.wordIndex).setBackgroundResource(R.drawable.fill_ffc547_rec)
            }
            3 -> {
                helper.itemView.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.wordIndex).setBackgroundResource(R.drawable.fill_6fbdff_rec)
            }
            else -> {
                helper.itemView.visibility = View.VISIBLE
                helper.getView<TextView>(R.id.wordIndex).setBackgroundResource(R.drawable.fill_bbbbbb_rec)
            }
        }
        // The badge text is the id itself, so the rank shown depends on the id, not on the row
        // position.
        helper.setText(R.id.wordIndex, item.id.toString())
        helper.setText(R.id.hotWord,item.text)

        helper.itemView.setOnClickListener { itemCallback(item.text) }
    }

    var itemCallback:(text:String)->Unit = {}
}
