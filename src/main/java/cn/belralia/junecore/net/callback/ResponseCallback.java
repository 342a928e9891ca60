/*
 * Retrofit calls either onResponse or onFailure once per call. Each path fires at most one of the
 * handler interfaces and then RequestListener.onRequestEnd, so onRequestEnd follows every outcome
 * whenever a listener is set.
 */
package cn.belralia.junecore.net.callback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Routes an ApiRequest's result: a successful body to the ResponseParser, an HTTP error to the
 * ErrorHandler, a failure to the ExceptionHandler. Any of them may be null.
 */
public class ResponseCallback implements Callback<String> {

    private final RequestListener listener;
    private final ResponseParser responseParser;
    private final ErrorHandler errorHandler;
    private final ExceptionHandler exceptionHandler;

    public ResponseCallback(RequestListener listener, ResponseParser responseParser,
                            ErrorHandler errorHandler, ExceptionHandler exceptionHandler) {
        this.listener = listener;
        this.responseParser = responseParser;
        this.errorHandler = errorHandler;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // isSuccessful means a 2xx status. response.body() can be null here, for example on a 204,
        // and that null is passed to parse.
        if (response.isSuccessful()) {
            if (responseParser != null) {
                responseParser.parse(response.body());
            }
        } else if (errorHandler != null) {
            // A non-2xx status, such as 404 with its reason phrase, lands here; the error body is
            // not read.
            errorHandler.onError(response.code(), response.message());
        }
        if (listener != null) {
            listener.onRequestEnd();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // The throwable is not passed on, so ExceptionHandler only learns that the call failed,
        // whether through a network error, a cancel or a body that could not be converted.
        if (exceptionHandler != null) {
            exceptionHandler.onException();
        }
        if (listener != null) {
            listener.onRequestEnd();
        }
    }
}
