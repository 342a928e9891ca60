package cn.belralia.junecore.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.belralia.junecore.app.AppConfig;

/**
 * Sizes from the display metrics of the application context (the system's before AppConfig.init).
 */
public final class DimenUtil {

    /**
     * Screen width in px, read when the class is first used.
     */
    public static final int screenWidth = metrics().widthPixels;

    private DimenUtil() {
    }

    /**
     * dp to px, truncated: dp2px(1.5f) is 4 at density 3.
     */
    public static int dp2px(float dp) {
        return (int) (dp * metrics().density);
    }

    private static DisplayMetrics metrics() {
        Context context = AppConfig.getApplicationContext();
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }
}
