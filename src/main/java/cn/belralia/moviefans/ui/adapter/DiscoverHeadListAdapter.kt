package cn.belralia.moviefans.ui.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.HeadData
import cn.belralia.moviefans.ui.activity.MainActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Binds each HeadData to a header cover and title.
 */
class DiscoverHeadListAdapter (data :MutableList<HeadData> )
    : BaseQuickAdapter<HeadData, BaseViewHolder>(R.layout.item_discover_header, data){

    /**
     * Glide target that checks the decoded bitmap before showing it. Its request is kept on the
     * view, so a row bound again cancels the load it started for its earlier item.
     */
    class CoverBitmapTarget(private val cover : ImageView) : ViewTarget<ImageView, Bitmap>(cover){
        // The bitmap is decoded at its own size, not the view's.
        override fun getSize(cb: SizeReadyCallback) = cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)

        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
            showBitmap(resource, glideAnimation)
        }

        private fun showBitmap(resource: Bitmap?, glideAnimation: GlideAnimation<*>?) {
            // A null bitmap or one narrower than 100 px shows the default header icon instead. A
            // width of exactly 100 is kept.
            if(resource!=null && resource.width>=100){
                //宽度不足100时显示默认图标
                cover.setImageBitmap(resource)
            }else{
                cover.setImageResource(R.mipmap.default_header_icon)
            }
            LogUtil.debug("headImageview", "resource: ${resource?.width}X${resource?.height}")
        }
    }

    override fun convert(helper: BaseViewHolder?, item: HeadData?) {
        bindHeader(helper!!, item!!)
    }

    protected fun bindHeader(helper: BaseViewHolder, item :HeadData){
        val cover = helper.getView<ImageView>(R.id.header_cover)
        // An empty or null img skips the target and loads the default icon straight into the view.
        if(!TextUtils.isEmpty(item.img)){
            Glide.with(mContext).load(item.img).asBitmap().into(CoverBitmapTarget(cover))
        }else{
            Glide.with(mContext).load(R.mipmap.default_header_icon).into(cover)
        }
        LogUtil.debug("headImageview", "img: ${item.img}")
        helper.setText(R.id.header_name, item.title)

        // mContext must be a MainActivity, or the click throws ClassCastException.
        helper.itemView.setOnClickListener {
            (mContext as MainActivity).openSpecialPage(item.id)
        }
    }
}
