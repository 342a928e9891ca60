/*
 * Builds one row per filter category, each holding a horizontal list of that category's values in
 * a fresh MovieFilterValueAdapter. A value tap in any row reaches the caller through itemCallback
 * as the value's type id, category id and value id.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.TypeCate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MovieFilterRowAdapter(data: MutableList<TypeCate>):
        BaseQuickAdapter<TypeCate, BaseViewHolder>(R.layout.item_filter_row, data){

    var itemCallback: (Int, Int, Int) -> Unit = {_,_,_ -> }

    override fun convert(helper: BaseViewHolder, item: TypeCate){
        val listView = helper.getView<RecyclerView>(R.id.cate_listview)
        listView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // Null or empty values clear the adapter, so a recycled row does not show another
        // category's values.
        if (item.values != null && item.values.size > 0) {
            val adapter =  MovieFilterValueAdapter(item.values)
            listView.adapter = adapter
            // Relays the child's selection unchanged to this adapter's own callback.
            adapter.itemCallback = {typeId, categoryId, valueId ->
                run {
                    itemCallback.invoke(typeId, categoryId, valueId)
                }
            }
        } else {
            listView.adapter = null
        }
    }

}
