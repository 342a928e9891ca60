package cn.belralia.junecore.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent string values, one store for the whole app.
 */
public class ACache {

    private final SharedPreferences prefs;

    private ACache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ACache", Context.MODE_PRIVATE);
    }

    public static ACache get(Context context) {
        return new ACache(context);
    }

    /**
     * null when the key was never put.
     */
    public String getAsString(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
