/*
 * Binds each episode as a square grid cell showing its episode number, a cache-state icon and a
 * highlight for the episode now playing. A download record, looked up through
 * MovieDownloadManager, decides the icon. Edit-mode selection marks appear only when there is no
 * record. isEditMode is read only while binding, so a change shows only on cells that are bound
 * again. Clicks go to itemCallback with the current position and the item.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.jzvd.custom.view.BelraliaJZVideoPlayerStandard
import cn.jzvd.custom.view.VideoPlay
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description: 剧集缓存状态适配器
 *
 */
class HalfCacheAdapter(data:List<VideoPlay>?): BaseQuickAdapter<VideoPlay, BaseViewHolder>(R.layout.item_half_cache,data){

    var isEditMode = false

    //一行6个方格，扣除间距和左右边距
    private val itemSize = (DimenUtil.screenWidth - DimenUtil.dp2px(5f)*5 - DimenUtil.dp2px(10f)*2)/6

    override fun convert(helper: BaseViewHolder, item: VideoPlay) {
        val lp = LinearLayout.LayoutParams(itemSize,itemSize) //方格
        helper.getView<FrameLayout>(R.id.item_view).layoutParams = lp

        // The number shown comes from the row position, not from the item, so the list must be in
        // episode order.
        helper.setText(R.id.episode_num,(helper.adapterPosition + 1).toString())

        // An id of 0 falls back to videoId. For example, id 0 with videoId 42 looks up download
        // 42.
        val downloadKey = if (item.id == 0) item.videoId else item.id
        //先查询下载记录
        val download = MovieDownloadManager.instance.getDownloadById(downloadKey)
        if (download != null) {
            helper.getView<FrameLayout>(R.id.item_view).setBackgroundResource(R.drawable.fill_f2f2f2_2round)
            helper.setVisible(R.id.cache_img,true)
            // Only statusDone shows the finished icon. Any other recorded status shows the
            // in-progress icon.
            val iconId = if (download.status == MovieDownloadManager.statusDone) R.mipmap.half_cache_finish else R.mipmap.half_cache_ing
            helper.setImageResource(R.id.cache_img,iconId)
        } else {   //没有下载记录时，编辑模式下标记已选中缓存的剧集
            helper.setVisible(R.id.cache_img,false)

            // Only isCaching == 1 counts as selected. Any other value, or edit mode being off,
            // hides the icon.
            if (isEditMode && item.isCaching == 1 ) {  //属于缓存中的列表
                helper.setVisible(R.id.cache_img,true)
                helper.setImageResource(R.id.cache_img,R.mipmap.cache_selected_icon)
            }else {
                helper.setVisible(R.id.cache_img,false)
                helper.getView<FrameLayout>(R.id.item_view).setBackgroundResource(R.drawable.fill_f2f2f2_2round)
            }
        }

        //处理正在播放的那一集
        if (BelraliaJZVideoPlayerStandard.episodeIndex == helper.adapterPosition) {
            // Compared against the player's static episodeIndex, which must therefore use the same
            // zero-based positions as this adapter.
            helper.setTextColor(R.id.episode_num,mContext.resources.getColor(R.color.cf9d80d))
        } else {
            helper.setTextColor(R.id.episode_num,mContext.resources.getColor(R.color.c444444))
        }

        //处理点击事件
        helper.itemView.setOnClickListener {
            // The position is read when the click happens, not when the cell was bound, so it
            // stays correct after rows move.
            itemCallback(helper.adapterPosition,item)
        }
    }

    /**
     * Does nothing until the owner assigns a handler.
     */
    var itemCallback:(Int,VideoPlay)->Unit = {_,_->}
}
