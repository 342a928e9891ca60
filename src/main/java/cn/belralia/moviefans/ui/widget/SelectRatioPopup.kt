/*
 * Shows a fixed vertical list of quality labels and reports the tapped row's index. initRatioList
 * fills ratios, binds the list view and routes adapter taps to onRatioSelected, which callers can
 * replace. Unlike the episode popup, a tap does not dismiss the popup.
 */
package cn.belralia.moviefans.ui.widget

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import cn.belralia.junecore.widget.popup.BasePopup
import cn.belralia.moviefans.R
import cn.belralia.moviefans.ui.adapter.RatioTextAdapter

class SelectRatioPopup(private val activity: Activity) : BasePopup(activity) {

    /**
     * Defaults to a no-op until a caller assigns a handler.
     */
    var onRatioSelected:(ratioIndex:Int)->Unit = { _ -> }
    val ratios = mutableListOf<String>()

    init {
        setAnimationStyle(R.style.PopupAnimation)
    }
    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.select_ratio_popup)
    }

    override fun getDismissView(): View? {
        return null
    }

    override fun createShowAnimation(): Animation? {
      return null
    }

    override fun getAnimationView(): View {
       return  popupWindowView
    }

    /**
     * Each call appends the four labels without clearing first, so the list stays at four entries
     * only if this runs once. The index passed on is the position in ratios, so 0 is the first
     * label.
     */
    fun initRatioList(){
        ratios.add("高清1080P")
        ratios.add("高清720P")
        ratios.add("清晰480P")
        ratios.add("流畅360P")

        val ratioList = findViewById(R.id.ratio_list) as RecyclerView
        ratioList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val adapter = RatioTextAdapter(ratios)
        ratioList.adapter = adapter
        adapter.itemCallback = { ratioIndex->
            onRatioSelected(ratioIndex)
        }
    }
}
