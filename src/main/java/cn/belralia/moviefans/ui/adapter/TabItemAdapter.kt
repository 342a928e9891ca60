/*
 * Binds a row of text tabs and styles the tab at selectedPosition as selected: 17 sp bold text
 * instead of 14 sp regular, plus an indicator line when indicatorMode is 1. With textStyle 1, text
 * is c888888, or c222222 when selected; any other value keeps every tab in cffffff. Taps report
 * the position through itemCallback, but selectedPosition is never updated here, so callers must
 * set it and refresh the list to move the highlight.
 */
package cn.belralia.moviefans.ui.adapter

import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.View
import android.widget.TextView
import cn.belralia.moviefans.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class TabItemAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tab, data) {

  var itemCallback: (Int) -> Unit = {}

  var indicatorMode = 0
  var textStyle = 0
  /**
   * Compared with each holder's adapterPosition at bind time; changing it alone does not redraw
   * any tab.
   */
  var selectedPosition = 0

  private fun bindTab(helper: BaseViewHolder, item: String) {
    val tabText = helper.getView<TextView>(R.id.tab_text)
    tabText.text = item
    val lineView = helper.getView<View>(R.id.line_view)
    if (indicatorMode == 1 && selectedPosition == helper.adapterPosition) {
      lineView.visibility = View.VISIBLE
    } else {
      lineView.visibility = View.GONE
    }

    if (textStyle == 1) {
      if (selectedPosition != helper.adapterPosition) {
        tabText.setTextColor(mContext.resources.getColor(R.color.c888888))
        tabText.setTextSize(COMPLEX_UNIT_SP, 14f)
        tabText.paint.isFakeBoldText = false
      } else {
        tabText.setTextColor(mContext.resources.getColor(R.color.c222222))
        tabText.setTextSize(COMPLEX_UNIT_SP, 17f)
        tabText.paint.isFakeBoldText = true
      }
    } else {
      tabText.setTextColor(mContext.resources.getColor(R.color.cffffff))
      if (selectedPosition != helper.adapterPosition) {
        tabText.setTextSize(COMPLEX_UNIT_SP, 14f)
        tabText.paint.isFakeBoldText = false
      } else {
        tabText.setTextSize(COMPLEX_UNIT_SP, 17f)
        tabText.paint.isFakeBoldText = true
      }
    }
    helper.itemView.setOnClickListener({
      // Read at click time so it follows shifted items; it is RecyclerView.NO_POSITION (-1) if the
      // holder has already been removed.
      itemCallback.invoke(helper.adapterPosition)
    })
  }

  override fun convert(holder: BaseViewHolder, item: String) {
    bindTab(holder, item)
  }
}
