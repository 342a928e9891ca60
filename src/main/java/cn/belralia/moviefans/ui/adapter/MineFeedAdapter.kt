/*
 * Renders a vertical feed of three sections, picking the section from each item's view type, and
 * each section is a horizontal RecyclerView. Tapping a section header calls moreClickCallback with
 * that section's type number. The cache section reuses one shared child adapter, and setCacheData
 * replaces its rows. The history and like sections build a new child adapter from the item's own
 * list on every bind.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MineCacheType
import cn.belralia.moviefans.model.entity.MineFeedType

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MineFeedAdapter(data: MutableList<MineFeedType>): BaseMultiItemQuickAdapter<MineFeedType, BaseViewHolder>(data) {

    init {
        // item types: 0 = cache, 1 = history, 2 = like
        addItemType(1, R.layout.item_mine_history)
        addItemType(2, R.layout.item_mine_like)
        addItemType(0, R.layout.item_mine_cache)
    }

    /**
     * Created once and shared by every bind of the cache section, so setCacheData can refill it
     * whether or not that row has been bound.
     */
    private val cacheAdapter = MineCacheAdapter(mutableListOf())

    var itemCallback: (Int, Int) -> Unit = {_,_ ->}
    var moreClickCallback: (Int) -> Unit = {_ ->}

    /**
     * A view type with no branch here leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder, item: MineFeedType){
        when (helper.itemViewType){
            0 -> {
                bindCacheList(helper, item)
            }
            1 -> {
                bindHistoryList(helper, item)
            }
            2 -> {
                bindLikeList(helper, item)
            }
        }
    }

    fun setCacheData(data: MutableList<MineCacheType>){
        // Clearing first makes this a replace rather than an append; the clear is notified too, as
        // addData notifies only the rows it adds.
        cacheAdapter.data.clear()
        cacheAdapter.notifyDataSetChanged()
        cacheAdapter.addData(data)
    }

    fun bindCacheList(helper: BaseViewHolder, item: MineFeedType){
        val cache = helper.getView<RecyclerView>(R.id.cacheListView)
        // The "1" tag marks a RecyclerView that is already wired to cacheAdapter. Rebinding the
        // cache row then keeps the existing layout manager and adapter instead of replacing them
        // on every convert.
        if (cache.tag != "1") {
            cache.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            cache.adapter = cacheAdapter
            cache.tag = "1"
        }
        helper.getView<RelativeLayout>(R.id.cache_list_layout).setOnClickListener {
            // Passes 0, the cache view type; the history and like headers pass 1 and 2 in the same
            // way.
            moreClickCallback.invoke(0)
        }
    }

    private fun bindHistoryList(helper: BaseViewHolder, item: MineFeedType){
        val history = helper.getView<RecyclerView>(R.id.historyListView)
        history.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // On a null or empty history list no adapter is assigned, so the view keeps whatever
        // adapter it already had.
        if (item.historyList != null && item.historyList.size > 0) {
            history.adapter = MineHistoryAdapter(item.historyList)
        }
        helper.getView<RelativeLayout>(R.id.history_list_layout).setOnClickListener {
            moreClickCallback.invoke(1)
        }
    }

    private fun bindLikeList(helper: BaseViewHolder, item: MineFeedType){
        val like = helper.getView<RecyclerView>(R.id.likeListView)
        like.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        if (item.likeList != null && item.likeList.size > 0) {
            like.adapter = MineLikeAdapter(item.likeList)
        }
        helper.getView<RelativeLayout>(R.id.like_list_layout).setOnClickListener {
            moreClickCallback.invoke(2)
        }
    }

}
