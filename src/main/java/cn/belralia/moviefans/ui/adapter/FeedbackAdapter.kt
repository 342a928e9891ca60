/*
 * Lists feedback reasons as pill-shaped labels and highlights the one whose adapter position
 * equals selectedPosition. A tap only reports the position through itemCallback. The adapter never
 * changes selectedPosition itself, so the caller must set it and refresh the rows for the
 * highlight to move.
 */
package cn.belralia.moviefans.ui.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import cn.belralia.moviefans.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeedbackAdapter (data :MutableList<String>? )
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_text, data){

    var itemCallback : (Int) -> Unit = {}
    var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: String?) {
        bindText(helper, item)
    }

    protected fun bindText(holder: BaseViewHolder?, text :String?){
        holder!!.let{ helper ->
            val textView = helper.getView<TextView>(R.id.feedback_text)
            textView.text = text
            val itemLayout = helper.getView<RelativeLayout>(R.id.item_view)
            // With the default of 0, the first row starts highlighted with white text on the
            // ff6600 background; the others are grey on f2f2f2.
            if(selectedPosition == helper.adapterPosition){
                textView.setTextColor(mContext.resources.getColor(R.color.cffffff))
                itemLayout.setBackgroundResource(R.drawable.oval_fill_ff6600)
            }else{
                textView.setTextColor(mContext.resources.getColor(R.color.c888888))
                itemLayout.setBackgroundResource(R.drawable.oval_fill_f2f2f2)
            }

            itemLayout.setOnClickListener {
                itemCallback(helper.adapterPosition)
            }
        }
    }
}
