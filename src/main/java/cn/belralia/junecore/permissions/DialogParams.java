/*
 * Carries a permission rationale dialog's settings: two button string resources, the message, a
 * request code and the permission names. They round-trip through a Bundle, so a dialog fragment
 * can keep them as arguments and rebuild them in onCreateDialog. They also build a support or a
 * framework AlertDialog with the same content.
 */
package cn.belralia.junecore.permissions;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

class DialogParams {
    int positiveButton;
    int negativeButton;
    String rationaleMessage;
    int requestCode;
    String[] permissions;

    DialogParams(@StringRes int positiveButton,
                 @StringRes int negativeButton,
                 @NonNull String rationaleMessage,
                 int requestCode,
                 @NonNull String[] permissions) {
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.rationaleMessage = rationaleMessage;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }

    /**
     * Reads the keys toBundle writes, so names must match exactly; a missing key yields 0 for ints
     * and null for the message and array.
     */
    DialogParams(Bundle savedInstanceState) {
        positiveButton = savedInstanceState.getInt("positiveButton");
        negativeButton = savedInstanceState.getInt("negativeButton");
        rationaleMessage = savedInstanceState.getString("rationaleMsg");
        requestCode = savedInstanceState.getInt("requestCode");
        permissions = savedInstanceState.getStringArray("permissions");
    }

    Bundle toBundle() {
        Bundle args = new Bundle();
        args.putInt("positiveButton", positiveButton);
        args.putInt("negativeButton", negativeButton);
        args.putString("rationaleMsg", rationaleMessage);
        args.putInt("requestCode", requestCode);
        args.putStringArray("permissions", permissions);
        return args;
    }

    /**
     * Not cancelable, so the dialog closes only through a button; both buttons share
     * clickListener, which tells them apart by its which argument.
     */
    AlertDialog createSupportDialog(Context context, DialogInterface.OnClickListener clickListener) {
            return new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setPositiveButton(positiveButton,clickListener)
                    .setNegativeButton(negativeButton,clickListener)
                    .setMessage(rationaleMessage)
                    .create();

    }
    /**
     * Same dialog as createSupportDialog, built with the framework AlertDialog for framework
     * fragments.
     */
    android.app.AlertDialog createDialog(Context context, DialogInterface.OnClickListener clickListener) {
        return new android.app.AlertDialog.Builder(context)
                .setCancelable(false)
                .setPositiveButton(positiveButton,clickListener)
                .setNegativeButton(negativeButton,clickListener)
                .setMessage(rationaleMessage)
                .create();

    }
}
