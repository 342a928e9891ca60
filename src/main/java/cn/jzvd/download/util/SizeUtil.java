package cn.jzvd.download.util;

import java.util.Locale;

/**
 * Size formatting for the download screens.
 */
public class SizeUtil {

    /**
     * Human-readable size: 512 gives "512B", 1536 gives "1.5KB", 157286400 gives "150.0MB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024L * 1024) return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
