/*
 * Shows a permission rationale as a framework DialogFragment. newInstance stores the dialog
 * settings as fragment arguments, so onCreateDialog can rebuild them after recreation. onAttach
 * finds the callback, and the click listener receives it when the dialog is built.
 */
package cn.belralia.junecore.permissions;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class RationaleDialogFragment extends DialogFragment {

    private PermissionCallbacks.PermissionCallback callback;

    public static RationaleDialogFragment newInstance(
            @StringRes int positiveButton,
            @StringRes int negativeButton,
            @NonNull String rationaleMessage,
            int requestCode,
            @NonNull String[] permissions) {
        RationaleDialogFragment dialogFragment = new RationaleDialogFragment();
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
        // On API 17 and up, a parent fragment that implements the callback wins over the activity.
        // If neither implements it, callback stays null and a negative click reports nothing.
        if (Build.VERSION.SDK_INT >= 17
                && getParentFragment() != null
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
        // The listener is built from the callback as it stands now, so onAttach must have run
        // first.
        return params.createDialog(getActivity(), listener);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to its former host.
        callback = null;
    }
}
