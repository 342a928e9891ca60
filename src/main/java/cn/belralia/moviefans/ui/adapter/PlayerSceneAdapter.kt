/*
 * Binds each scene string into the scene_text view and reports the clicked position through
 * onItemClick. The setter of onItemClick is private, so only code inside this class can assign the
 * handler.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.TextView

import cn.belralia.moviefans.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlayerSceneAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0) {

    var onItemClick: ((Int) -> Unit)? = null
        private set

    private fun bindScene(helper: BaseViewHolder?, scene: String?) {
        var textView = helper?.getView<TextView>(R.id.scene_text)
        textView?.text = scene
        // The position is read when the click happens, not when the row is bound.
        textView!!.setOnClickListener { onItemClick!!.invoke(helper?.adapterPosition!!) }
    }

    override fun convert(helper: BaseViewHolder?, item: String?) {
        bindScene(helper, item)
    }
}
