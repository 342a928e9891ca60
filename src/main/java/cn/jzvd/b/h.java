package cn.jzvd.b;

/**
 * The players on screen: a is the inline player that plays, b its fullscreen copy while that is
 * shown. Engine callbacks go to c().
 */
public class h {

    public static i a;

    public static i b;

    /**
     * The fullscreen copy while it is shown, otherwise the inline player; null before anything
     * plays.
     */
    public static i c() {
        return b != null ? b : a;
    }
}
