package cn.belralia.junecore.utils;

public final class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * Signs a "secret|time|path" string as a url token: its MD5 in hex.
     */
    public static String encrypt(String text) {
        return StringUtil.md5(text);
    }
}
