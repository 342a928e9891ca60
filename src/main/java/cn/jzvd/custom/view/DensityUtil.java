package cn.jzvd.custom.view;

import android.content.Context;

/**
 * dp to px: 228 at density 2 gives 456.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
