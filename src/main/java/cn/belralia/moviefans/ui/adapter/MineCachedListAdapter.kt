/*
 * Shows each downloaded movie record as a list row with its name and a cover that Glide loads from
 * the record's cover value. Tapping a row opens CacheFinishActivity.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.ui.activity.CacheFinishActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class MineCachedListAdapter(data: MutableList<MovieDownload>):
        BaseQuickAdapter<MovieDownload, BaseViewHolder>(R.layout.item_mine_cached_item, data){
    override fun convert(helper: BaseViewHolder, item: MovieDownload){
        helper.setText(R.id.movie_title, item.name)
        Glide.with(mContext).load(item.cover).into(helper.getView<ImageView>(R.id.movie_cover))
        // The listener captures this row's item, so a recycled row sends its current record's
        // movidId as "id" and its name as "title", not those of an earlier record.
        helper.itemView.setOnClickListener {
            mContext.startActivity<CacheFinishActivity>(
                    "id" to item.movidId,
                    "title" to item.name
            )
        }
    }

}
