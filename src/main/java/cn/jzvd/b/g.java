package cn.jzvd.b;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of every player view. The two flags are static because the inline player and its
 * fullscreen copy must agree on them.
 */
public abstract class g extends FrameLayout {

    /**
     * Screen lock, 1 = locked: the controls stay hidden and the orientation listener does not
     * return to portrait.
     */
    public static int aH;

    /**
     * 1 while the video plays on a TV (cast).
     */
    public static int aI;

    public g(Context context) {
        super(context);
    }

    public g(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
