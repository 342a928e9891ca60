/*
 * Binds VideoDownload rows into the item_offline_caching layout with cover, title, progress bar,
 * status text and a selection icon, and hands clicks to lambdas set by the caller. While a
 * download runs, updateCacheStatus rewrites the progress bar and status text of a visible row in
 * place, without rebinding it. A tap toggles item.selected and calls clickItem when editModeOn is
 * set, and otherwise passes the item to clickDownItem. A long press calls delCallback in either
 * mode.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.VideoDownload
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CachingAdapter(
    data: MutableList<VideoDownload>
) : BaseQuickAdapter<VideoDownload, BaseViewHolder>(R.layout.item_offline_caching, data) {

    /**
     * The select icon's visibility is read from this flag only at bind time, so a change shows
     * after a rebind. Click listeners read it on each tap.
     */
    var editModeOn: Boolean = false
    var delCallback: ((VideoDownload) -> Unit) = {}
    /**
     * Gets no argument; the tapped item's selected flag is already flipped when this runs.
     */
    var clickItem: (() -> Unit) = {}
    var clickDownItem: ((VideoDownload) -> Unit) = {}


    /**
     * Writes only into the views of a row that getViewByPosition finds. Nothing is stored on the
     * VideoDownload, so a later rebind shows item.percent and item.status again.
     */
    fun updateCacheStatus(position: Int, speed: String, progress: Int, state: Int) {
        val cachePb = getViewByPosition(position, R.id.cache_progress) as ProgressBar?
        val cacheSpeed = getViewByPosition(position, R.id.cache_speed) as TextView?
        cachePb?.progress = progress
        // The bar is set before this return, so progress still updates when the speed view is not
        // found.
        cacheSpeed ?: return
        when (state) {
            -1 -> cacheSpeed.text = mContext.getText(R.string.pending)
            1 -> cacheSpeed.text = mContext.getString(R.string.prepare)
            // Only state 2 shows the speed, appended right after the downloading label.
            2 -> cacheSpeed.text = mContext.getString(R.string.downloading) + speed
            3 -> cacheSpeed.text = mContext.getString(R.string.down_finish)
            4 -> cacheSpeed.text = mContext.getText(R.string.down_exception)
            5 -> cacheSpeed.text = mContext.getString(R.string.down_pause)
            6 -> cacheSpeed.text = mContext.getString(R.string.no_space)
            else ->cacheSpeed.text= mContext.getString(R.string.no_down)
        }
    }

    protected fun bindCachingItem(helper: BaseViewHolder, item: VideoDownload) {
        val cover = helper.getView<ImageView>(R.id.movie_cover)
        // TextUtils.isEmpty is true for null too, so a null or empty cover loads default_cover.
        // Either request from the if-expression is passed to into(cover).
        if (!TextUtils.isEmpty(item.cover)) {
            Glide.with(mContext).load(item.cover)
        } else {
            Glide.with(mContext).load(R.mipmap.default_cover)
        }.into(cover)
        helper.setText(R.id.movie_title, item.name + "  " + item.esp)
        helper.getView<ProgressBar>(R.id.cache_progress).progress = item.percent.toInt()
        // Only -1 and 5 get a label at bind time; other states start blank and get theirs from
        // updateCacheStatus.
        if (item.status==-1) {
            helper.setText(R.id.cache_speed, mContext.getText(R.string.pending))
        }else if (item.status==5){
            helper.setText(R.id.cache_speed, mContext.getText(R.string.pause))
        }else{
            helper.setText(R.id.cache_speed, "")
        }

        helper.setVisible(R.id.select_img,editModeOn)
        helper.setImageResource(
            R.id.select_img, if (item.selected == 1) {
                R.mipmap.history_selected_icon
            } else {
                R.mipmap.history_select_icon
            }
        )

        // editModeOn is read on each click, so switching modes changes click behaviour without a
        // rebind.
        helper.itemView.setOnClickListener {
            if (editModeOn){
                // Any value other than 1 becomes 1, and 1 becomes 0.
                item.selected=if (item.selected==1){
                    0
                }else{
                    1
                }
                // Repaints the icon on this holder only; the adapter is not notified, so the row
                // is not rebound.
                helper.setImageResource(
                    R.id.select_img, if (item.selected == 1) {
                        R.mipmap.history_selected_icon
                    } else {
                        R.mipmap.history_select_icon
                    }
                )
                clickItem()
            }else {
                clickDownItem(item)
            }
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        helper.itemView.setOnLongClickListener{
            delCallback(item)
            true
        }
    }

    /**
     * BaseQuickAdapter's per-row bind hook; all binding happens in bindCachingItem.
     */
    override fun convert(helper: BaseViewHolder, item: VideoDownload) {
        bindCachingItem(helper, item)
    }
}
