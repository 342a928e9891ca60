/*
 * On each click, reads the popup from its Ref.ObjectRef and shows it, so later reassignments take
 * effect.
 */
package cn.belralia.moviefans.ui.activity

import android.view.View
import cn.belralia.moviefans.ui.widget.SelectRatioPopup
import kotlin.jvm.internal.Ref

internal class RatioPopupClickListener(private val ratioPopup: Ref.ObjectRef<SelectRatioPopup>) : View.OnClickListener {


    override fun onClick(v: View?) {
        ratioPopup.element.showPopup()
    }
}
