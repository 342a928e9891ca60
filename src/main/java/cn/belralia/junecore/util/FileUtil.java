/*
 * Reads a whole asset into a string through the application context stored by AppConfig, so
 * AppConfig.init must have run first.
 */
package cn.belralia.junecore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.belralia.junecore.app.AppConfig;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The text of an asset file (UTF-8), or null if it cannot be read.
     */
    public static String getAssetsFile(String name) {
        // try-with-resources closes the asset stream on both return paths; a missing asset throws
        // IOException and yields null.
        try (InputStream in = AppConfig.getApplicationContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
