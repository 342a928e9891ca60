/*
 * Collects a context and a ResponseErrorListener through a Builder and fixes them into a handler;
 * handleError then forwards each throwable, with that context, to the listener.
 */
package cn.belralia.junecore.errorhandler;

import android.content.Context;

/**
 * Hands request errors to the app's ResponseErrorListener. Built per request:
 * RxErrorHandler.builder().with(context).responseErrorListener(listener).build().
 */
public class RxErrorHandler {

    private final Context context;
    private final ResponseErrorListener listener;

    /**
     * Copies the builder's fields, so setting the builder again later does not change a handler
     * already built.
     */
    private RxErrorHandler(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void handleError(Throwable throwable) {
        // If responseErrorListener was never called, errors are dropped here; context stays null
        // if with was skipped.
        if (listener != null) {
            listener.handleResponseError(context, throwable);
        }
    }

    public static final class Builder {

        private Context context;
        private ResponseErrorListener listener;

        private Builder() {
        }

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            this.listener = listener;
            return this;
        }

        public RxErrorHandler build() {
            return new RxErrorHandler(this);
        }
    }
}
