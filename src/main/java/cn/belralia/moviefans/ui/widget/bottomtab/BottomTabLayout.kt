/*
 * Builds a row of equal-width tabs from a list of BottomTabItem, each an icon over its title.
 * setTabList rebuilds all the views and selects tab 0 without calling the listener. A tap marks
 * its tab selected, then calls the listener with the tab's position. Text colours are read only
 * when select runs, so colours set after setTabList show from the next tap.
 */
package cn.belralia.moviefans.ui.widget.bottomtab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The bottom tab bar: one icon over a title per tab, side by side. A tap selects the tab and
 * reports its position; the first tab starts selected.
 */
class BottomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tabs = mutableListOf<BottomTabItem>()
    private var normalTextColor = Color.GRAY
    private var selectTextColor = Color.BLACK
    private var listener: (Int) -> Unit = {}

    init {
        orientation = HORIZONTAL
    }

    fun setNormalTextColor(color: Int) {
        normalTextColor = color
    }

    fun setSelectTextColor(color: Int) {
        selectTextColor = color
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    fun setTabList(list: MutableList<BottomTabItem>) {
        tabs.clear()
        tabs.addAll(list)
        removeAllViews()
        // 24dp in pixels, e.g. 48 at density 2.
        val iconSize = (24 * resources.displayMetrics.density).toInt()
        tabs.forEachIndexed { position, item ->
            val tab = LinearLayout(context)
            tab.orientation = VERTICAL
            tab.gravity = Gravity.CENTER
            // The icon must be child 0 and the title child 1, because select finds them by these
            // indexes.
            tab.addView(ImageView(context), LayoutParams(iconSize, iconSize))
            tab.addView(TextView(context).apply { text = item.name; textSize = 11f }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            tab.setOnClickListener {
                // select runs before the listener, so the bar already shows the new tab when the
                // listener is called.
                select(position)
                listener(position)
            }
            // A width of 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        select(0)
    }

    private fun select(position: Int) {
        // Child i is tab i because setTabList removes all views before adding one per item.
        tabs.forEachIndexed { i, item ->
            val tab = getChildAt(i) as LinearLayout
            (tab.getChildAt(0) as ImageView).setImageResource(if (i == position) item.selectedId else item.normalId)
            (tab.getChildAt(1) as TextView).setTextColor(if (i == position) selectTextColor else normalTextColor)
        }
    }
}
