/*
 * Streams a file through an MD5 digest in 8 KB chunks, so a large file needs no more memory than
 * the buffer.
 */
package cn.belralia.junecore.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5Util {

    private Md5Util() {
    }

    /**
     * The file's MD5 as 32 lower-case hex digits, or null if it cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // BigInteger(1, ...) reads the digest as unsigned, and %032x pads with leading zeros,
            // so a digest starting with byte 0x0a prints "0a" rather than "a".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}
