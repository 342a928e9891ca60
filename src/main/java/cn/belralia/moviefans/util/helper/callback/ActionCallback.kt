package cn.belralia.moviefans.util.helper.callback

/**
 * A single action, run when the user confirms it.
 */
interface ActionCallback {
    fun onAction()
}
