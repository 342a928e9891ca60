/*
 * Wraps one HTTP call: it holds the request inputs and response handlers fixed at construction,
 * picks an ApiService method by HttpMethod, and enqueues the resulting Retrofit call with a
 * ResponseCallback. Instances come from RequestBuilder through newBuilder and build. Form, query
 * and DELETE requests send the process-wide map from RetrofitProvider.getCache, not per-request
 * data, so entries stored there stay visible to later requests.
 */
package cn.belralia.junecore.net.retrofit;

import android.content.Context;

import cn.belralia.junecore.net.callback.ErrorHandler;
import cn.belralia.junecore.net.callback.ExceptionHandler;
import cn.belralia.junecore.net.callback.RequestListener;
import cn.belralia.junecore.net.callback.ResponseCallback;
import cn.belralia.junecore.net.callback.ResponseParser;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class ApiRequest {

    //请求
    private final String url;
    /**
     * Static and the same map object as RetrofitProvider's cache, so every ApiRequest and
     * RequestBuilder shares it.
     */
    private final static WeakHashMap<String, Object> sharedParams = RetrofitProvider.getCache();
    private final Map<String,Object> queryParams;
    private final RequestBody body;
    private final String json;
    private final File file;
    private final String tag;
    private final String groupName;
    private final String cacheKey;

    //响应
    private final RequestListener listener;
    private final ResponseParser responseParser;
    private final ErrorHandler errorHandler;
    private final ExceptionHandler exceptionHandler;

    private final Context context;

    public ApiRequest(String url, Map<String, Object> sharedParams,
                      Map<String,Object> queryParams, RequestListener listener,
                      ResponseParser responseParser, ErrorHandler errorHandler,
                      ExceptionHandler exceptionHandler, RequestBody body, String json,
                      File file,String tag, String groupName,String cacheKey, Context context) {

        this.url = url;
        // Entries are merged into the shared static map, not kept per instance; a key already
        // present takes the passed value.
        this.sharedParams.putAll(sharedParams);
        this.queryParams = queryParams;
        this.listener = listener;
        this.responseParser = responseParser;
        this.errorHandler = errorHandler;
        this.exceptionHandler = exceptionHandler;
        this.body = body;
        this.json = json;
        this.file = file;
        this.tag = tag;
        this.groupName = groupName;
        this.cacheKey = cacheKey;
        this.context = context;
    }

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    /**
     * onRequestStart fires before the call is created, and the response arrives later through the
     * callback. If no case matches, call stays null and nothing is sent, though onRequestStart has
     * already fired.
     */
    private void execute(HttpMethod method){

        Call<String> call = null;
        final ApiService service = RetrofitProvider
                .getService();
        if (listener != null) {
            listener.onRequestStart();
        }
        switch (method) {
            case GET:
                // A non-empty queryParams goes to getWithHeaders, which sends each entry as a
                // header; a null or empty one falls back to the shared map as query parameters.
                if (queryParams != null && queryParams.size() > 0) {
                    call = service.getWithHeaders(url, queryParams);
                } else {
                    call = service.getWithQuery(url, sharedParams);
                }
                break;
            case POST:
                call = service.postForm(url, sharedParams);
                break;
            case POST_RAW:
                call = service.postRaw(url, body);
                break;
            case POST_JSON:
                call = service.postJson(url, json);
                break;
            case PUT:
                call = service.putForm(url, sharedParams);
                break;
            case PUT_RAW:
                call = service.putRaw(url, body);
                break;
            case DELETE:
                call = service.deleteWithQuery(url, sharedParams);
                break;
            case UPLOAD:
                // Needs a non-null file; the part is named "file" and carries the file's own name
                // with a multipart/form-data body type.
                RequestBody l_body = RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), l_body);
                call = service.uploadFile(url,part);

                break;
            default:
                break;
        }
        if (call != null) {
            call.enqueue(createCallback());
        }

    }
    /**
     * Each call gets a fresh ResponseCallback from this request's listener, parser and both
     * handlers.
     */
    private Callback<String> createCallback() {
        return new ResponseCallback(listener,  responseParser,
                errorHandler,exceptionHandler);
    }


    /**
     * Sends json as a POST body to url; ApiService.postJson sets its content type.
     */
    public final void postJson(){
        execute(HttpMethod.POST_JSON);
    }
}
