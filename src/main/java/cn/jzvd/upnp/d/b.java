package cn.jzvd.upnp.d;

public class b {

    /** True when o is null. */
    public static boolean a(Object o) {
        return o == null;
    }
}
