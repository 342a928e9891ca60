/*
 * Binds each filter value as a chip with whitespace stripped from its name and a background that
 * shows whether it is selected. A tap marks only the tapped position as selected and redraws every
 * chip. It then reports the value's type id, category id and id through itemCallback.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.TextUtils
import android.widget.RelativeLayout

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.TypeValue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.regex.Pattern

class MovieFilterValueAdapter(data: MutableList<TypeValue>):
        BaseQuickAdapter<TypeValue, BaseViewHolder>(R.layout.item_filter_text, data){

    var itemCallback: (Int, Int, Int) -> Unit = {_,_,_ ->}

    override fun convert(helper: BaseViewHolder, item: TypeValue){
        if (!TextUtils.isEmpty(item.name)){
            // replaceAll with this pattern removes every whitespace run, so " Action  Film "
            // becomes "ActionFilm". The tab, return and newline alternatives are already covered
            // by \s.
            val whitespace = Pattern.compile("\\s*|\t|\r|\n")
            val matcher = whitespace.matcher(item.name)
            helper.setText(R.id.filter_word, matcher.replaceAll(""))
        }
        if (item.isSelected){
            helper.getView<RelativeLayout>(R.id.item_view).setBackgroundResource(
                    R.drawable.fill_f9d80d_3round
            )
        }else{
            helper.getView<RelativeLayout>(R.id.item_view).setBackgroundResource(
                    R.drawable.fill_ffffff_3round
            )
        }
        helper.setTextColor(R.id.filter_word, mContext.resources.getColor(R.color.c444444))
        helper.itemView.setOnClickListener {
            run {
                // Selection is single-choice: every entry is rewritten, so the previous choice is
                // cleared in the same pass. The position is read at click time, not bind time, so
                // it follows the row if items shift.
                this.data.forEachIndexed { index, value ->
                    run {
                        value.isSelected = index == helper.adapterPosition
                    }
                }
                // A full refresh is needed because both the old and the new selected chip change
                // background.
                this.notifyDataSetChanged()
                itemCallback.invoke(item.typeId, item.categoryId, item.id)
            }
        }
    }

}
