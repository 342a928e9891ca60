/*
 * Shows a permission rationale as a support AppCompatDialogFragment. newInstance stores the dialog
 * settings as fragment arguments, so onCreateDialog can rebuild them after recreation. onAttach
 * finds the callback, and the click listener receives it when the dialog is built.
 */
package cn.belralia.junecore.permissions;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatDialogFragment;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RationaleSupportDialogFragment extends AppCompatDialogFragment {

    private PermissionCallbacks.PermissionCallback callback;

    public static RationaleSupportDialogFragment newInstance(
            @StringRes int positiveButton,
            @StringRes int negativeButton,
            @NonNull String rationaleMessage,
            int requestCode,
            @NonNull String[] permissions) {
        RationaleSupportDialogFragment dialogFragment = new RationaleSupportDialogFragment();
        Bundle args = new DialogParams(
                positiveButton,
                negativeButton,
                rationaleMessage,
                requestCode,
                permissions)
                .toBundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Object host = context;
        // A parent fragment that implements the callback wins over the activity, with no API level
        // check. If neither implements it, callback stays null and a negative click reports
        // nothing.
        if (getParentFragment() != null
                && getParentFragment() instanceof PermissionCallbacks.PermissionCallback) {
            host = getParentFragment();
        } else if (!(context instanceof PermissionCallbacks.PermissionCallback)) {
            return;
        }
        this.callback = (PermissionCallbacks.PermissionCallback) host;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment as well, since the fragment's own flag governs back-press and
        // outside-touch dismissal.
        setCancelable(false);
        DialogParams params = new DialogParams(getArguments());
        PermissionClickListener listener = new PermissionClickListener(this, params, callback);
        // Uses the support AlertDialog, and the listener gets whatever callback onAttach set.
        return params.createSupportDialog(getContext(), listener);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to its former host.
        callback = null;
    }
}
