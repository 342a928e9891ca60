// Stand-in for the JPush push service SDK (cn.jpush.android.api), not served by any registry here.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public final class JPushInterface {

    private JPushInterface() {
    }

    /** There is no push service here: the alias is only logged. */
    public static void setAlias(Context context, int sequence, String alias) {
        Log.i("JPushInterface", "setAlias " + sequence + ": " + alias);
    }
}
