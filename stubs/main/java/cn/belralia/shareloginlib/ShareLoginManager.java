// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Sign-in with no WeChat to ask: each login comes back, as WeChat's would, on the main thread with
 * a fresh auth code of the form "wx-" followed by 32 lowercase hex digits.
 */
public final class ShareLoginManager {

    private static final ShareLoginManager INSTANCE = new ShareLoginManager();

    private ShareLoginManager() {
    }

    public static ShareLoginManager getInstance() {
        return INSTANCE;
    }

    /** The code goes to the callback; the listener would hear of tokens, which only the backend gets here. */
    public void login(Activity activity, final String platform, ShareLoginListener listener,
                      final ShareLoginCallback callback) {
        final String code = "wx-" + UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthCode(code, platform);
            }
        });
    }
}
