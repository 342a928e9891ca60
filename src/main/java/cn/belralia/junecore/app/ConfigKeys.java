package cn.belralia.junecore.app;

/**
 * Keys of the AppConfig map.
 */
public enum ConfigKeys {
    API_HOST,
    INTERCEPTOR,
    APPLICATION_CONTEXT
}
