package cn.belralia.junecore.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * App-wide settings keyed by ConfigKeys. The Application fills them once, before the first request:
 * AppConfig.init(this).withApiHost("http://host/").withInterceptor(interceptor).
 * RetrofitProvider reads API_HOST and INTERCEPTOR when it first builds its client.
 */
public final class AppConfig {

    private static final HashMap<Object, Object> CONFIGS = new HashMap<>();
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();
    private static final AppConfig INSTANCE = new AppConfig();

    static {
        CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
    }

    private AppConfig() {
    }

    /**
     * Keeps the application context, which the static utils use.
     */
    public static AppConfig init(Context context) {
        CONFIGS.put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return INSTANCE;
    }

    /**
     * Retrofit's base url, so it must end with "/".
     */
    public AppConfig withApiHost(String host) {
        CONFIGS.put(ConfigKeys.API_HOST, host);
        return this;
    }

    public AppConfig withInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
        return this;
    }

    public static HashMap<Object, Object> getConfigs() {
        return CONFIGS;
    }

    public static Object getConfiguration(Object key) {
        return CONFIGS.get(key);
    }

    public static Context getApplicationContext() {
        return (Context) CONFIGS.get(ConfigKeys.APPLICATION_CONTEXT);
    }
}
