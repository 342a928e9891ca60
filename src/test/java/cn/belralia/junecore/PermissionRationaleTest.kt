/*
 * Drives both rationale dialog fragments: the support-library one hosted in a fragment and the
 * framework one hosted on an activity. It checks what each button does: positive requests the
 * permissions with the given request code, and negative reports the denial to the hosting
 * PermissionCallback. Robolectric's shadow activity records the last permission request for
 * inspection.
 */
package cn.belralia.junecore

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import cn.belralia.junecore.permissions.PermissionCallbacks
import cn.belralia.junecore.permissions.RationaleDialogFragment
import cn.belralia.junecore.permissions.RationaleSupportDialogFragment
import cn.belralia.moviefans.Harness
import cn.belralia.moviefans.ui.activity.DisclaimerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PermissionRationaleTest : Harness() {
    /**
     * Fragment host that records the last denial reported to it as a request code and permission
     * list pair.
     */
    class Host : Fragment(), PermissionCallbacks.PermissionCallback {
        var denied: Pair<Int, List<String>>? = null
        override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
            denied = requestCode to perms
        }
    }

    private val perms = arrayOf(Manifest.permission.CAMERA)

    private fun press(which: Int) {
        settle(100)
        // Covers both the support and the framework AlertDialog; any other dialog is left
        // unclicked.
        when (val d: Dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> d.getButton(which).performClick()
            is android.app.AlertDialog -> d.getButton(which).performClick()
        }
        settle(100)
    }

    // 102
    @Test
    fun positiveRequestsNegativeReportsDenial() {
        val a = launch<DisclaimerActivity>()
        val host = Host()
        a.supportFragmentManager.beginTransaction().add(host, "h").commitNow()
        RationaleSupportDialogFragment.newInstance(android.R.string.ok, android.R.string.cancel, "拍摄头像需要相机", 7, perms)
                .show(host.childFragmentManager, "r")
        press(BUTTON_POSITIVE)
        assertArrayEquals(perms, shadowOf(a).lastRequestedPermission.requestedPermissions)
        // The support library routes fragment requests through the activity with the fragment's
        // index in the upper 16 bits, so only the low 16 bits hold the 7.
        assertEquals(7, shadowOf(a).lastRequestedPermission.requestCode and 0xffff)
        RationaleSupportDialogFragment.newInstance(android.R.string.ok, android.R.string.cancel, "拍摄头像需要相机", 8, perms)
                .show(host.childFragmentManager, "r2")
        press(BUTTON_NEGATIVE)
        assertEquals(8 to perms.toList(), host.denied)
        RationaleDialogFragment.newInstance(android.R.string.ok, android.R.string.cancel, "拍摄头像需要相机", 9, perms)
                .show(a.fragmentManager, "r3")
        press(BUTTON_POSITIVE)
        // No mask here: the code read back from the framework dialog's request is 9 as given.
        assertEquals(9, shadowOf(a).lastRequestedPermission.requestCode)
    }
}
