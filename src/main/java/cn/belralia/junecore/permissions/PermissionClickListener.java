/*
 * Handles the rationale dialog's buttons: the positive one asks the system for the permissions
 * stored in DialogParams, and any other reports them as denied to the callback. The host used for
 * the request is fixed in the constructor: the dialog's parent fragment, or its activity when it
 * has none.
 */
package cn.belralia.junecore.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.app.Fragment;

import cn.belralia.junecore.permissions.helper.PermissionRequester;

import java.util.Arrays;

class PermissionClickListener implements DialogInterface.OnClickListener {

    private Object host;

    private DialogParams params;
    private PermissionCallbacks.PermissionCallback callback;

    PermissionClickListener(RationaleDialogFragment dialogFragment,
                            DialogParams dialogParams,
                            PermissionCallbacks.PermissionCallback callback) {
        // Below API 17 framework fragments have no getParentFragment, so the activity is used on
        // those versions.
        this.host = (Build.VERSION.SDK_INT < 17 || dialogFragment.getParentFragment() == null) ?
                dialogFragment.getActivity() : dialogFragment.getParentFragment();
        this.params = dialogParams;
        this.callback = callback;
    }

    PermissionClickListener(RationaleSupportDialogFragment DialogFragment,
                            DialogParams dialogParams,
                            PermissionCallbacks.PermissionCallback callback) {
        // Support fragments offer getParentFragment on every API level, so no version check is
        // made here.
        this.host = (DialogFragment.getParentFragment() == null) ?
                DialogFragment.getActivity() : DialogFragment.getParentFragment();
        this.params = dialogParams;
        this.callback = callback;
    }

    private void notifyDenied() {
        if (callback != null) {
            // Reports every permission in params as denied, under the same request code the
            // request would have used.
            callback.onPermissionsDenied(params.requestCode, Arrays.asList(params.permissions));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The support Fragment is tested before the framework one and Activity last; a null host
        // also falls through to the RuntimeException.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionRequester requester;
            if (host instanceof Fragment) {
                requester = PermissionRequester.newInstance((Fragment) host);
            } else if (host instanceof android.app.Fragment) {
                requester = PermissionRequester.newInstance((android.app.Fragment) host);
            } else if (host instanceof Activity) {
                requester = PermissionRequester.newInstance((Activity) host);
            } else {
                throw new RuntimeException("Host must be an Activity or Fragment!");
            }
            requester.directRequestPermissions(params.requestCode, params.permissions);
        } else {
            notifyDenied();
        }
    }
}
