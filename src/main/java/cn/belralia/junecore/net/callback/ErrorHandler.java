package cn.belralia.junecore.net.callback;

/**
 * Gets an HTTP error status and its message.
 */
public interface ErrorHandler {

    void onError(int code, String message);
}
