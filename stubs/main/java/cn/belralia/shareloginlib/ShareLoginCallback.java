// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib;

/** Receives the auth code of a finished sign-in, for the app's backend to trade for a session. */
public interface ShareLoginCallback {
    void onAuthCode(String code, String platform);
}
