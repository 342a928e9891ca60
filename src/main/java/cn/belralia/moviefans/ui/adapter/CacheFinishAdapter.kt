/*
 * Binds one downloaded episode per row with its title and episode text, size, watch progress and
 * selection icon. On every bind it queries the database for the stored record with the same
 * videoId and reads playPercent from that record rather than from the list item, so the shown
 * progress follows the database. In edit mode a tap toggles selection, and otherwise it starts
 * PlayerActivity for that episode. A long press passes the item to delCallback.
 */
package cn.belralia.moviefans.ui.adapter

import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.VideoDownload
import cn.belralia.moviefans.db.VideoDownloadDao
import cn.belralia.moviefans.ui.activity.PlayerActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import org.jetbrains.anko.startActivity

class CacheFinishAdapter(data : MutableList<VideoDownload>) : BaseQuickAdapter<VideoDownload, BaseViewHolder>(R.layout.item_cache_cachefinish, data) {

    //删除回调
    var delCallback : (VideoDownload) ->Unit = {}
    //点击回调
    var clickItem : () ->Unit = {}
    //编辑模式标识
    var editMode = false

    override fun convert(holder : BaseViewHolder, item : VideoDownload){
        holder.setText(R.id.video_title, item.name+"  "+item.esp)
        holder.setText(R.id.cache_size, cn.jzvd.download.util.SizeUtil.formatSize(item.size))

        // This runs a query on each bind. A stored record with this videoId must exist, because
        // the result is cast to a non-null VideoDownload.
        val videoInfo = DbManager.getInstance().getVideoDownloadDao().queryBuilder()
                .where(VideoDownloadDao.Properties.VideoId.eq(item.videoId)).build().unique() as VideoDownload
        var progressStr = videoInfo.playPercent.toString()
        // Example: playPercent 100 or more shows the finished text, 0 shows the not-watched text,
        // and 45 gives "观看至45%". Negative values also reach the last branch.
        progressStr = when {
            videoInfo.playPercent >= 100 -> mContext.getString(R.string.look_over)
            videoInfo.playPercent == 0 -> mContext.getString(R.string.no_look)
            else -> "观看至$progressStr%"
        }
        holder.setText(R.id.look_progress, progressStr)
        holder.setVisible(R.id.select_img, editMode)
        holder.setImageResource(R.id.select_img, if(item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
        holder.itemView.setOnClickListener {
            if(editMode){
                // Flips selected between 0 and 1, redraws only this row's icon, and then lets the
                // owner update its count.
                item.selected = if(item.selected == 1) 0 else 1
                holder.setImageResource(R.id.select_img, if(item.selected == 1) R.mipmap.history_selected_icon else R.mipmap.history_select_icon)
                clickItem()
            }else{
                mContext.startActivity<PlayerActivity>(
                        "id" to item.movidId, "localVideoId" to item.videoId, "num" to item.playIndex-1)
            }
        }
        // Returning true marks the long press as handled after the item goes to the owner.
        holder.itemView.setOnLongClickListener {
            delCallback(item)
            true
        }
    }
}
