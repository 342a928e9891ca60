/*
 * Lays out episode buttons as square cells sized for six per row, labels each with its position
 * counted from 1 and reports taps through a position callback.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.LinearLayout
import android.widget.FrameLayout
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.VideoPlayD
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchGridEpisodeAdapter(data: List<VideoPlayD>) : BaseQuickAdapter<VideoPlayD, BaseViewHolder>(R.layout.item_player_episode, data) {

    var itemCallback: (position: Int) -> Unit = {}

    override fun convert(holder: BaseViewHolder?, episode: VideoPlayD?) {
        bindEpisode(holder!!, episode!!)
    }

    /**
     * Screen width minus five 5dp gaps and two 15dp margins, split six ways; at density 3 a 1080px
     * screen gives (1080-75-90)/6 = 152.
     */
    private val episodeWidth = (DimenUtil.screenWidth - DimenUtil.dp2px(5f) * 5 - DimenUtil.dp2px(15f) * 2) / 6

    private fun bindEpisode(holder: BaseViewHolder, play: VideoPlayD) {
        holder.getView<FrameLayout>(R.id.item_view).layoutParams = LinearLayout.LayoutParams(episodeWidth, episodeWidth)
        val episode = holder.adapterPosition + 1

        holder.setText(R.id.episode_num, "$episode")
        holder.itemView.setOnClickListener { itemCallback(holder.adapterPosition) }
    }
}
