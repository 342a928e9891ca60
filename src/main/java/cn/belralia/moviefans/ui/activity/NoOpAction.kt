package cn.belralia.moviefans.ui.activity

/**
 * checkLogin calls this when there is no user. It does nothing.
 */
object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
