/*
 * Two single-method callback interfaces, one for an animation's start and one for its end.
 */
package cn.jzvd.anim;

public class AnimationCallbacks {

    public interface StartCallback {

        void onStart();
    }

    public interface EndCallback {

        void onEnd();
    }

}
