package cn.jzvd.upnp.util;

public class ObjectUtil {

    /** True when o is null. */
    public static boolean isNull(Object o) {
        return o == null;
    }
}
