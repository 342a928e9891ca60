package cn.belralia.moviefans.app

import cn.belralia.junecore.app.ToastUtils
import cn.belralia.shareloginlib.ShareListener
import cn.belralia.shareloginlib.content.ShareContentWebPage

/**
 * The app's share listener: tells the user the share went out.
 */
class ShareCallback : ShareListener {
    override fun onShareComplete(platform: String?, content: ShareContentWebPage?) {
        ToastUtils.getInstance().show("分享成功")
    }
}
