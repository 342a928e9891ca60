package cn.jzvd.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Plays the animators of its builder together, with one duration and start/end callbacks.
 * Example: AnimatorHost.animate(panel).translateX(456, 0).setDuration(250).start().
 */
public class AnimatorHost {
    private AnimatorBuilder builder;
    private long duration = 300;
    private AnimationCallbacks.StartCallback startCallback;
    private AnimationCallbacks.EndCallback endCallback;

    public static AnimatorBuilder animate(View... views) {
        AnimatorHost host = new AnimatorHost();
        host.builder = new AnimatorBuilder(host, views);
        return host.builder;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(AnimationCallbacks.StartCallback callback) {
        this.startCallback = callback;
    }

    public void setEndListener(AnimationCallbacks.EndCallback callback) {
        this.endCallback = callback;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(builder.getAnimators());
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startCallback != null) {
                    startCallback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }
        });
        set.start();
    }
}
