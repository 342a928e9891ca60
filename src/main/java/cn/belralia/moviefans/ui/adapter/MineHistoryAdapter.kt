/*
 * Shows each watch-history record as a row with its name, a Glide-loaded cover and a progress bar.
 * Tapping a row starts PlayerActivity with the record's movidId as "id". MineFeedAdapter creates
 * one of these each time it binds the history section.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.ImageView
import android.widget.ProgressBar

import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.ui.activity.PlayerActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class MineHistoryAdapter(data: MutableList<MovieHistory>):
        BaseQuickAdapter<MovieHistory, BaseViewHolder>(R.layout.item_mine_history_item, data){

    override fun convert(helper: BaseViewHolder, item: MovieHistory){
        helper.setText(R.id.movie_title, item.name)
        Glide.with(mContext).load(item.cover).into(helper.getView<ImageView>(R.id.movie_cover))
        // percent is set as the progress value unchanged, so its meaning depends on the
        // ProgressBar's max from the layout.
        helper.getView<ProgressBar>(R.id.watch_progress).progress = item.percent
        helper.itemView.setOnClickListener {
            mContext.startActivity<PlayerActivity>(
                    "id" to item.movidId
            )
        }
    }

}
