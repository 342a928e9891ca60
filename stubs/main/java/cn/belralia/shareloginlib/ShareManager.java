// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.belralia.shareloginlib.content.ShareContentWebPage;

/** Share with no WeChat to hand to: the listener hears, on the main thread, what was shared where. */
public final class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, final String platform, final ShareContentWebPage content,
                      final ShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onShareComplete(platform, content);
            }
        });
    }
}
