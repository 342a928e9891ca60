/*
 * A modal dialog that shows the text given at construction, with two buttons: confirm closes the
 * dialog and then calls the listener set by setOnConfirmListener, and cancel only closes it.
 */
package cn.belralia.junecore.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.belralia.junecore.R;

/**
 * Asks to install an update: shows the release notes, confirm runs the OnConfirmListener, cancel
 * just closes. Both buttons close the dialog.
 */
public class InstallDialog extends Dialog {

    private final String content;
    /**
     * Optional, and it can be set before or after show, because it is read only when confirm is
     * clicked; if it is null, confirm just closes the dialog.
     */
    private OnConfirmListener onConfirmListener;

    public InstallDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects a window feature requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.junecore_dialog_install);
        ((TextView) findViewById(R.id.junecore_install_content)).setText(content);
        findViewById(R.id.junecore_install_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with this dialog already closed.
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onClick();
                }
            }
        });
        findViewById(R.id.junecore_install_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        void onClick();
    }
}
