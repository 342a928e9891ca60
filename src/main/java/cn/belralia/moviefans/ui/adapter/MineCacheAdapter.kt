/*
 * Binds the cache page from two view types. Type 0 is a fixed-size "currently caching" tile that
 * opens CachingActivity. Type 1 is a row holding a horizontal list, driven by
 * MineCachedListAdapter over the item's cachedList. Which layout each item gets depends on the
 * type value it reports.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.RelativeLayout
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MineCacheType
import cn.belralia.moviefans.ui.activity.CachingActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

/**
 * Description: 缓存
 *
 */
class MineCacheAdapter(data:MutableList<MineCacheType>): BaseMultiItemQuickAdapter<MineCacheType,BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_mine_caching)
        addItemType(1,R.layout.item_mine_cache_list)
    }

    override fun convert(helper: BaseViewHolder, item: MineCacheType) {
        when(helper.itemViewType){
            0 -> bindCaching(helper,item)
            1 -> bindCachedList(helper,item)
        }
    }

    //正在缓存
    fun bindCaching(helper: BaseViewHolder, item: MineCacheType) {
        // An empty or null cachingName collapses the tile to 0×0, so it takes no space. A
        // non-empty name restores 105×140dp with a 1.5dp right margin, which at 3× density is
        // 315×420px with about 4.5px of margin before rounding.
        if (TextUtils.isEmpty(item.cachingName)) {
            helper.itemView.layoutParams = RelativeLayout.LayoutParams(0,0)
        } else {
            helper.itemView.layoutParams = RelativeLayout.LayoutParams(DimenUtil.dp2px(105f), DimenUtil.dp2px(140f)).apply { rightMargin = DimenUtil.dp2px(1.5f) }
            helper.setText(R.id.cachingItem,item.cachingName)
        }

        // The listener is attached even to a collapsed tile, but a 0×0 view cannot receive a tap.
        helper.itemView.setOnClickListener {
            mContext.startActivity<CachingActivity>()
        }
    }

    //已缓存列表
    fun bindCachedList(helper: BaseViewHolder, item: MineCacheType) {
        val list:RecyclerView = helper.getView(R.id.cached_list_view)
        // A new layout manager and adapter are created on each bind, so the nested list always
        // reflects the item currently bound.
        list.layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
        val adapter = MineCachedListAdapter(item.cachedList)
        list.adapter = adapter
    }
}
