/*
 * Implements ActionCallback with an onAction that does nothing when invoked.
 */
package cn.belralia.moviefans.ui.activity

import cn.belralia.moviefans.util.helper.callback.ActionCallback

internal object EmptyActionCallback : ActionCallback {

    override fun onAction() {
    }
}
