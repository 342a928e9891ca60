package cn.belralia.junecore.net.callback;

/**
 * Told when a request could not be made or its response not read.
 */
public interface ExceptionHandler {

    void onException();
}
