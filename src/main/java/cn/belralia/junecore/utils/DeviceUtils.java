package cn.belralia.junecore.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.belralia.junecore.util.ACache;

import java.util.UUID;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * The ANDROID_ID, or, where the device has none, a random id made once and kept in ACache.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        ACache cache = ACache.get(context);
        id = cache.getAsString("device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            cache.put("device_id", id);
        }
        return id;
    }
}
