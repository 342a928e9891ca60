/*
 * Shows episodes as square tiles, six to a row, and highlights the tile at the selected index
 * given at construction or through setSelectedIndex. Each bind sets isPlaying to 1 for the
 * selected tile and 0 for the others, and clicks report the position through onItemClick. The
 * setter triggers no redraw, so callers must notify the adapter.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.jzvd.custom.view.VideoPlay

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlayerGridEpisodeAdapter(plays: MutableList<VideoPlay>, selected: Int) : BaseQuickAdapter<VideoPlay, BaseViewHolder>(R.layout.item_player_episode, plays) {

    /**
     * Five 5dp gaps and two 10dp edges are taken from the screen width, and the rest is split into
     * six columns with integer division. For example, with 1080px, 15px and 30px: (1080 - 75 - 60)
     * / 6 = 157.
     */
    private val itemSize = (DimenUtil.screenWidth - DimenUtil.dp2px(5f) * 5 - DimenUtil.dp2px(10f) * 2) / 6

    private var selectedIndex: Int = selected

    var onItemClick: (Int) -> Unit = {}

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    private fun bindEpisode(helper: BaseViewHolder?, item: VideoPlay) {
        helper?.apply {
            val textView = getView<TextView>(R.id.episode_num)
            val view = getView<FrameLayout>(R.id.item_view)

            view.layoutParams = LinearLayout.LayoutParams(itemSize, itemSize)

            // Both branches set the text and color, so a recycled tile never keeps the highlight
            // of an earlier bind.
            if (selectedIndex == adapterPosition) {
                item.isPlaying=1
                textView.text = "" + item.episode
                textView.setTextColor(mContext.resources.getColor(R.color.cFFB500))
            } else {
                item.isPlaying=0
                textView.text = "" + item.episode
                textView.setTextColor(mContext.resources.getColor(R.color.c444444))
            }

            itemView.setOnClickListener { onItemClick(adapterPosition) }
        }

    }

    override fun convert(helper: BaseViewHolder, item: VideoPlay) {
        bindEpisode(helper, item)
    }
}
