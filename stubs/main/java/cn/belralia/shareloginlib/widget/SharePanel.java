// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A panel along the bottom of the screen with the two WeChat targets: 0 is a friend, 1 is moments. */
public class SharePanel {

    public interface OnPlatformClickListener {
        void onPlatformClick(int position);
    }

    private final Activity activity;
    private final OnPlatformClickListener listener;

    public SharePanel(Activity activity, OnPlatformClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Opens the panel over the window the anchor sits in; a choice closes it. */
    public void show(View anchor) {
        LinearLayout row = new LinearLayout(activity);
        final PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        String[] names = {"微信好友", "微信朋友圈"};
        for (int i = 0; i < names.length; i++) {
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(names[i]);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 48, 0, 48);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    listener.onPlatformClick(position);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
