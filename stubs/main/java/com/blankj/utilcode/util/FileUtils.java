// Stand-in for Blankj AndroidUtilCode's FileUtils (the served build needs AndroidX).
package com.blankj.utilcode.util;

import java.io.File;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes everything inside the folder and keeps the folder; true when all of it went. */
    public static boolean deleteAllInDir(String dirPath) {
        File dir = new File(dirPath);
        File[] children = dir.listFiles();
        if (children == null) return !dir.exists();
        boolean all = true;
        for (File child : children) {
            all &= delete(child);
        }
        return all;
    }

    /** The size of everything inside the folder, as text such as "0B", "12.00KB" or "1.50MB". */
    public static String getDirSize(String dirPath) {
        double size = size(new File(dirPath));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? (long) size + "B" : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) deleteAllInDir(file.getPath());
        return file.delete();
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.isFile() ? file.length() : 0;
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
