/*
 * Collects request settings through chained setters that each return this, and build hands every
 * field to a new ApiRequest. Fields never set stay null. Only the URL, JSON body, response parser
 * and exception handler have setters here.
 */
package cn.belralia.junecore.net.retrofit;

import android.content.Context;

import cn.belralia.junecore.net.callback.ErrorHandler;
import cn.belralia.junecore.net.callback.ExceptionHandler;
import cn.belralia.junecore.net.callback.RequestListener;
import cn.belralia.junecore.net.callback.ResponseParser;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.RequestBody;

public class RequestBuilder {

    private String url             = null;
    /**
     * Same map object as RetrofitProvider's cache, so build passes the shared map rather than a
     * per-builder copy.
     */
    private final static WeakHashMap<String, Object> sharedParams = RetrofitProvider.getCache();
    private Map<String,Object> queryParams    = null;
    private RequestListener listener       = null;
    private ResponseParser responseParser  = null;
    private ErrorHandler errorHandler   = null;
    private ExceptionHandler exceptionHandler = null;
    private RequestBody body               = null;
    private String json              = null;
    private File file                = null;
    private String tag;
    private String groupName;
    private String cacheKey;

    private Context context  = null;

    /**
     * Package-private; callers outside the package get builders through ApiRequest.newBuilder.
     */
    RequestBuilder() {
    }


    /**
     * May be called more than once; each call makes a new ApiRequest from the current field
     * values.
     */
    public final ApiRequest build() {
        return new ApiRequest(url, sharedParams, queryParams, listener,
                responseParser, errorHandler, exceptionHandler,body,json,file, tag,groupName,cacheKey,context);
    }
    public final RequestBuilder setExceptionHandler(final ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        return this;
    }

    public final RequestBuilder setResponseParser(ResponseParser responseParser) {
        this.responseParser = responseParser;
        return this;
    }

    public final RequestBuilder setUrl(final String url) {
        this.url = url;
        return this;
    }



    public final RequestBuilder setJson(String json) {
        this.json = json;
        return this;
    }
}
