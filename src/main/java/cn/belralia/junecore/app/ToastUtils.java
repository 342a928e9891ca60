package cn.belralia.junecore.app;

import android.widget.Toast;

/**
 * Short toasts on the application context, so callers need no Context of their own.
 */
public final class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void show(String message) {
        Toast.makeText(AppConfig.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
