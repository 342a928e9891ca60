/*
 * Shows the offline-cache screen as a list with two row types: type 0 shows the in-progress
 * downloads and type 1 holds a nested list of finished movies. The type 1 row reuses the single
 * cachedAdapter and refills it on each bind. updateCaching and setStatusText write into the views
 * of adapter position 0, so they assume the caching row comes first and is on screen. The nullable
 * casts make them do nothing when no view is found there. The owner supplies delCallback and
 * clickItem, and reads selection from each item's selected flag.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ProgressBar
import android.widget.TextView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.CacheMovieType
import cn.belralia.moviefans.ui.activity.CachingActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class CacheAdapter(data : List<CacheMovieType>) : BaseMultiItemQuickAdapter<CacheMovieType, BaseViewHolder>(data) {

    //删除回调
    var delCallback : () ->Unit = {}
    //点击回调
    var clickItem : () ->Unit = {}
    //编辑模式标识
    var isEditMode = false
    //已缓存adapter
    val cachedAdapter = CacheCachedAdapter(ArrayList())
    //缓存状态（0：正在缓存，1：缓存暂停）
    var status = 0

    init {
        // These numbers must match the ones convert dispatches on; a row of any other type gets
        // no binding.
        addItemType(0, R.layout.item_cache_caching)
        addItemType(1, R.layout.item_cache_cached)
    }

    override fun convert(holder : BaseViewHolder, type : CacheMovieType){
        // Chooses the binder from the row's layout type, so an item whose type is neither 0 nor 1
        // is left unbound.
        when(holder.itemViewType){
            0 -> bindCaching(holder, type)
            1 -> bindCached(holder, type)
        }
    }

    private fun bindCaching(holder : BaseViewHolder, type : CacheMovieType){
        holder.setText(R.id.cache_num_text, type.count.toString())
        // Any status value other than 0 shows the paused text.
        holder.setText(R.id.cahce_status,if(status ==0) mContext.getString(R.string.offline_caching) else mContext.getString(R.string.down_pause))
        holder.setVisible(R.id.select_img, isEditMode)
        holder.setImageResource(R.id.select_img, if(type.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
        // In edit mode, a tap flips selected between 0 and 1 and redraws only this row's icon,
        // then lets the owner react through clickItem. Outside edit mode, a tap opens the caching
        // screen.
        holder.itemView.setOnClickListener {
            if(isEditMode){
                type.selected = if(type.selected == 1) 0 else 1
                holder.setImageResource(R.id.select_img, if(type.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
                clickItem()
            }else{
                mContext.startActivity<CachingActivity>()
            }
        }
        // The callback gets no item. Returning true marks the long press as handled.
        holder.itemView.setOnLongClickListener {
            delCallback()
            true
        }
    }

    private fun bindCached(holder : BaseViewHolder, type: CacheMovieType){
        val recycler = holder.getView<RecyclerView>(R.id.recycler_view)
        recycler.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false)
        recycler.adapter = cachedAdapter
        // Clearing before adding keeps a rebind from doubling the list. Because every cached row
        // shares this one adapter, it always shows the list of the row bound last.
        cachedAdapter.data.clear()
        cachedAdapter.addData(type.cacheList)
    }

    /**
     * Changes the progress views in place, without a rebind.
     */
    fun updateCaching(cachingStr : String, cachingSpeed : String, progress : Int){
        (getViewByPosition(0, R.id.caching_text) as TextView?)?.text = cachingStr
        (getViewByPosition(0, R.id.cache_speed_text) as TextView?)?.text = cachingSpeed
        (getViewByPosition(0, R.id.cache_progress) as ProgressBar?)?.progress = progress
    }

    fun setStatusText(status : String){
        (getViewByPosition(0, R.id.cahce_status) as TextView?)?.text = status
    }
}
