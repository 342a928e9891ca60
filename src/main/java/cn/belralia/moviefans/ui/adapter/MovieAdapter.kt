/*
 * Binds video entries into cells showing a cover, a title and, for type 1, an update label.
 * Tapping a cell starts PlayerActivity with the entry's id. Callers size the cover through
 * setWidth and setHeight before rows bind, because each convert builds the cover's layout params
 * from the current values.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.VideoDTO
import cn.belralia.moviefans.ui.activity.PlayerActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class MovieAdapter(data: MutableList<VideoDTO>):
        BaseQuickAdapter<VideoDTO, BaseViewHolder>(R.layout.item_six_list, data){

    /**
     * Pixel size applied to every cover. At the initial 0 the cover has zero width and height
     * until a setter is called.
     */
    private var width = 0
    private var height = 0

    override fun convert(helper: BaseViewHolder, item: VideoDTO){
        val cover = helper.getView<ImageView>(R.id.movie_cover)
        val param =  FrameLayout.LayoutParams(width, height)
        cover.layoutParams = param
        // An empty or null img loads the default cover directly. Otherwise the default cover
        // serves as the placeholder while the image URL loads.
        if (!TextUtils.isEmpty(item.img)){
            Glide.with(mContext).load(item.img).placeholder(R.mipmap.default_cover).into(cover)
        }else{
            Glide.with(mContext).load(R.mipmap.default_cover).into(cover)
        }
        if (item.type == 1) {
            helper.setText(R.id.movie_update, item.updateText)
        }
        helper.setText(R.id.movie_title, item.name)
        helper.itemView.setOnClickListener {
            mContext.startActivity<PlayerActivity>("id" to item.id)
        }
    }

    /**
     * Does not notify the adapter, so rows already bound keep their old size until they are bound
     * again.
     */
    fun setWidth(width: Int){
        this.width = width
    }

    fun setHeight(height: Int){
        this.height = height
    }

}
