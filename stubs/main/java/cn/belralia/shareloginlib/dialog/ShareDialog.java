// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/** A dialog offering the two WeChat targets: 0 is a friend, 1 is moments. */
public class ShareDialog {

    public interface OnItemClick {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final OnItemClick listener;

    public ShareDialog(Activity activity, OnItemClick listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows the choices; the anchor is the view that was tapped. */
    public void show(View anchor) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(which);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
