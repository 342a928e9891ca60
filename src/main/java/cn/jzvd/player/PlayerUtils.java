package cn.jzvd.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Player helpers. dataSources[0] is a LinkedHashMap of clarity label to URL.
 */
public class PlayerUtils {

    /**
     * The URL at index, or null when there is none.
     */
    public static Object getUrl(Object[] dataSources, int index) {
        return entryAt(dataSources, index, false);
    }

    /**
     * The clarity label at index, or null when there is none.
     */
    public static String getClarityLabel(Object[] dataSources, int index) {
        Object key = entryAt(dataSources, index, true);
        return key == null ? null : key.toString();
    }

    private static Object entryAt(Object[] dataSources, int index, boolean key) {
        if (dataSources == null || dataSources.length == 0 || !(dataSources[0] instanceof LinkedHashMap)) {
            return null;
        }
        int i = 0;
        for (Map.Entry<?, ?> e : ((LinkedHashMap<?, ?>) dataSources[0]).entrySet()) {
            if (i++ == index) {
                return key ? e.getKey() : e.getValue();
            }
        }
        return null;
    }

    /**
     * "mm:ss", or "h:mm:ss" from an hour on; 65000 gives "01:05".
     */
    public static String stringForTime(long ms) {
        if (ms <= 0) {
            return "00:00";
        }
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    /**
     * True on Wi-Fi: the network on which a remote URL plays without asking first.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
