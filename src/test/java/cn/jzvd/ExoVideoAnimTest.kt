/*
 * `setColors` receives colour resource ids and must store the resolved colour values: the private
 * `colors` field is read by reflection, and its first two entries must be white and black.
 */
package cn.jzvd

import android.graphics.Color
import cn.jzvd.custom.view.ExoVideoAnim
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ExoVideoAnimTest {
    @Test
    fun drawsDotsInTheGivenColourResources() {
        val anim = ExoVideoAnim(RuntimeEnvironment.getApplication(), null)
        anim.setColors(intArrayOf(android.R.color.white, android.R.color.black))
        val colors = ExoVideoAnim::class.java.getDeclaredField("colors").apply { isAccessible = true }.get(anim) as IntArray
        assertEquals(listOf(Color.WHITE, Color.BLACK), colors.take(2))
    }
}
