/*
 * Holds single shared instances of the OkHttp client, the Retrofit object and the ApiService
 * proxy, plus a shared parameter map. Each sits in its own holder class, so it is created on first
 * use, and only once. getService pulls in RetrofitHolder and then ClientHolder, so AppConfig must
 * hold its settings before the first request.
 */
package cn.belralia.junecore.net.retrofit;

import cn.belralia.junecore.app.AppConfig;
import cn.belralia.junecore.app.ConfigKeys;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitProvider {

    public static final class CacheHolder{
        private static final WeakHashMap<String,Object> cache  = new WeakHashMap<>();
    }

    private static final class ClientHolder{
        /**
         * A null or empty list means no interceptors are added.
         */
        private static final ArrayList<Interceptor> interceptors = (ArrayList<Interceptor>)AppConfig.getConfiguration(ConfigKeys.INTERCEPTOR);

        private static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        /**
         * Must stay below the interceptors and clientBuilder fields, because static fields
         * initialize in textual order and applyInterceptors reads both.
         */
        private static final OkHttpClient client = applyInterceptors().connectTimeout(60, TimeUnit.SECONDS).build();

        private static final OkHttpClient.Builder applyInterceptors() {
            if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
        }
        return clientBuilder;
    }
    }

    private static final class RetrofitHolder {
        private static final String baseUrl = (String) AppConfig.getConfigs().get(ConfigKeys.API_HOST);
        /**
         * The scalars converter lets ApiService take and return plain Strings.
         */
        private static final Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(ClientHolder.client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static WeakHashMap<String, Object> getCache() {
        return CacheHolder.cache;
    }
    public static final Retrofit getRetrofit() {
        return RetrofitHolder.retrofit;
    }
    private static final class ServiceHolder {
        private static final ApiService service = getRetrofit().create(ApiService.class);
    }

    public static ApiService getService() {
        return ServiceHolder.service;
    }

}
