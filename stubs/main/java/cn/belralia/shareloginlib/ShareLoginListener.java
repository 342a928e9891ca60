// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib;

/** Hears how a sign-in ends when the library trades the code for tokens itself. */
public interface ShareLoginListener {
    void onCancel();

    void onError(String errCode);

    void onComplete(String accessToken, String refreshToken, long expiresIn, String openId);
}
