package cn.belralia.moviefans.util

/**
 * Colour helpers for the toolbars that fade in while a page scrolls.
 */
object ColorUtils {

    /**
     * color with its alpha set to fraction (clamped to 0..1) of opaque; 0.5 gives half.
     */
    fun getColorWithAlpha(fraction: Float, color: Int): Int {
        val alpha = (Math.min(1f, Math.max(0f, fraction)) * 255).toInt()
        return (alpha shl 24) or (color and 0x00ffffff)
    }
}
