// Stand-in for the WeChat sign-in and share library (cn.belralia.shareloginlib), a sign-in service.
package cn.belralia.shareloginlib.content;

import android.graphics.Bitmap;

/** A web page to share: title, text, link, a thumbnail, and optionally the thumbnail's URL. */
public class ShareContentWebPage {

    private final String title;
    private final String content;
    private final String url;
    private final Bitmap image;
    private final String imageUrl;

    public ShareContentWebPage(String title, String content, String url, Bitmap image, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.image = image;
        this.imageUrl = imageUrl;
    }
}
