// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib;

import cn.belralia.shareloginlib.content.ShareContentWebPage;

/** Hears that a share went out: where to and what. */
public interface ShareListener {
    void onShareComplete(String platform, ShareContentWebPage content);
}
