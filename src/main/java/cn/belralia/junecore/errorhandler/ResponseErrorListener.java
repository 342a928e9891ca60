package cn.belralia.junecore.errorhandler;

import android.content.Context;

/**
 * The app's policy for a failed request, with the context given to RxErrorHandler.Builder.with.
 */
public interface ResponseErrorListener {

    void handleResponseError(Context context, Throwable throwable);
}
