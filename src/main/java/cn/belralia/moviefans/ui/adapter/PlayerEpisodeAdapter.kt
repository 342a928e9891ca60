/*
 * Shows episodes as square tiles and highlights the tile at selectedIndex. Each bind also sets the
 * item's isPlaying flag to 1 for the selected tile and 0 for the others. Clicks report the adapter
 * position through onItemClick. Changing selectedIndex redraws nothing by itself, so the host must
 * notify the adapter.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.jzvd.custom.view.VideoPlay

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlayerEpisodeAdapter(plays: MutableList<VideoPlay>) : BaseQuickAdapter<VideoPlay, BaseViewHolder>(R.layout.item_episode_text, plays) {

    /**
     * Five 9dp gaps and 10dp are taken from the screen width, and the rest is divided by 6.5 so
     * that six and a half tiles fit across. For example, with 1080px, 27px and 30px: (1080 - 135 -
     * 30) / 6.5 = 140.7, which truncates to 140.
     */
    private val itemSize = ((DimenUtil.screenWidth - DimenUtil.dp2px(9f) * 5 - DimenUtil.dp2px(10f)) / 6.5).toInt()

    var selectedIndex: Int = 0

    var onItemClick: (Int) -> Unit = {}

    private fun bindEpisode(helper: BaseViewHolder?, item: VideoPlay) {
        helper?.apply {
            val view = getView<FrameLayout>(R.id.item_view)

            view.layoutParams = RelativeLayout.LayoutParams(itemSize, itemSize)

            val textView = getView<TextView>(R.id.episode_text)

            // isPlaying changes only when a row is bound, so rows that have not been bound since
            // the selection changed keep their old flag.
            if (selectedIndex == adapterPosition) {
                textView.text = "" + item.episode
                item.isPlaying=1
                textView.setTextColor(mContext.resources.getColor(R.color.cFFB500))
            } else {
                item.isPlaying=0
                textView.text = "" + item.episode
                textView.setTextColor(mContext.resources.getColor(R.color.c444444))
            }

            // adapterPosition is read when the click happens, not when the row is bound, so it
            // stays correct after rows shift.
            itemView.setOnClickListener { onItemClick(adapterPosition) }
        }

    }

    override fun convert(helper: BaseViewHolder, item: VideoPlay) {
        bindEpisode(helper, item)
    }
}
