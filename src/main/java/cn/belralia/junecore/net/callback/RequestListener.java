/*
 * ResponseCallback calls onRequestEnd after both a response and a failure.
 */
package cn.belralia.junecore.net.callback;

public interface RequestListener {

    void onRequestStart();

    void onRequestEnd();
}
