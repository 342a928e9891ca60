package cn.jzvd.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of every player view. The two flags are static because the inline player and its
 * fullscreen copy must agree on them.
 */
public abstract class BasePlayerView extends FrameLayout {

    /**
     * Screen lock, 1 = locked: the controls stay hidden and the orientation listener does not
     * return to portrait.
     */
    public static int screenLockState;

    /**
     * 1 while the video plays on a TV (cast).
     */
    public static int castState;

    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
