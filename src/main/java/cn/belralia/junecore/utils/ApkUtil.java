/*
 * Starts the installer for an apk path with a VIEW intent, choosing a content Uri or a file Uri by
 * API level.
 */
package cn.belralia.junecore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class ApkUtil {

    private ApkUtil() {
    }

    /**
     * Opens the system installer on the apk. From API 24 the file goes through the app's
     * FileProvider, authority "<package>.fileprovider".
     */
    public static void installApk(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the call start from a non-Activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Without this grant the installer cannot open the content Uri. On API 24 and above,
            // handing out a file Uri would throw FileUriExposedException instead.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
