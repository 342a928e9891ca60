/*
 * Lays out episode tiles as equal squares sized so six fit across the screen. Each tile is
 * numbered from 1 and passes its zero-based position to onItemClick. When the list holds six or
 * more entries, the last tile is relabelled as a more button that calls onMoreClick instead.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.VideoPlayD

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchResultEpisodeAdapter(
        data: MutableList<VideoPlayD>
) : BaseQuickAdapter<VideoPlayD, BaseViewHolder>(R.layout.item_episode_search_result, data) {

    // Six square tiles per row: screen width minus five 9dp gaps and two 15dp side margins
    private val itemSize: Int = (DimenUtil.screenWidth - DimenUtil.dp2px(9f) * 5 - DimenUtil.dp2px(15f) * 2) / 6

    var onItemClick: (number: Int) -> Unit = {

    }

    var onMoreClick: () -> Unit = {

    }

    override fun convert(helper: BaseViewHolder, item: VideoPlayD) {
        helper.apply {

            getView<FrameLayout>(R.id.item_view)
                .layoutParams = LinearLayout.LayoutParams(itemSize, itemSize)

            // With exactly 6 entries, position 5 shows the more label rather than episode 6; with
            // 5 entries every tile is numbered.
            if (data.size >= 6 && adapterPosition == data.size - 1) {

                setText(R.id.episode_num, "更多")

                itemView.setOnClickListener {
                    onMoreClick()
                }

            } else {
                setText(R.id.episode_num, (adapterPosition + 1).toString())

                itemView.setOnClickListener {
                    onItemClick(adapterPosition)
                }
            }

        }
    }

}
