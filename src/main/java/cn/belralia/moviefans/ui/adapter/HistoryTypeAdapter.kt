/*
 * Shows history as a sequence of date headers (view type 0) and movie groups (view type 1). Each
 * group row gets a new vertical HistoryAdapter built from that item's historyList. Edit mode and
 * both callbacks are copied into the nested adapter at bind time, so later changes reach a group
 * only after its row is bound again.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.model.entity.HistoryWatchType
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description: 历史记录
 *
 */
class HistoryTypeAdapter(data: MutableList<HistoryWatchType>) :
    BaseMultiItemQuickAdapter<HistoryWatchType, BaseViewHolder>(data) {


    init {
        // These type ids must match the itemType values that the HistoryWatchType items report.
        addItemType(0, R.layout.item_history_date)
        addItemType(1, R.layout.item_movie_type_movie)
    }

    private fun bindDate(helper: BaseViewHolder, item: HistoryWatchType) {
        helper.setText(R.id.date_text, item.date)
    }

    override fun convert(helper: BaseViewHolder, item: HistoryWatchType) {
        when (helper.itemViewType) {
            0 -> bindDate(helper, item)
            1 -> bindMovieList(helper,item)
        }
    }

    /**
     * 绑定历史列表
     */
    fun bindMovieList(helper: BaseViewHolder, item: HistoryWatchType) {
        val movieList: RecyclerView = helper.getView(R.id.movielistView)
        movieList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        // historyList must be non-null for type-1 items, or this throws. A new nested adapter is
        // created on every bind.
        val adapter = HistoryAdapter(item.historyList!!)
        movieList.adapter = adapter
        // Wrapped in a lambda, so delCallback is read when the long press happens. clickItem below
        // is instead captured as it is at bind time.
        adapter.delCallback = { delCallback(it) }
        adapter.clickItem = clickItem
        adapter.isEditMode = isEditMode
    }

    var isEditMode = false
    var delCallback: (MovieHistory) -> Unit = {}
    var clickItem: () -> Unit = {}
}
