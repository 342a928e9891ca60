/*
 * Collects one float ObjectAnimator per target view for each property added, keeping them in a
 * list. Duration, the start and end listeners, and start itself are passed on to the AnimatorHost
 * owner. Each setter returns the builder so calls chain, and start hands back the owner. The first
 * view supplies the context for density lookups and is the one reported as the target.
 */
package cn.jzvd.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {
    private final AnimatorHost owner;
    private final View[] views;
    private final List<Animator> animators = new ArrayList<Animator>();
    private boolean useDp = false;
    private Interpolator interpolator = null;
    private boolean started;

    /**
     * views must hold at least one view, because dpToPx and getTarget both read views[0].
     */
    public AnimatorBuilder(final AnimatorHost owner, final View... views) {
        this.owner = owner;
        this.views = views;
    }

    /**
     * Scales by the display density of the first view's context; at density 2.0, 10 dp becomes 20.
     */
    protected float dpToPx(final float dp) {
        return views[0].getContext().getResources().getDisplayMetrics().density * dp;
    }

    public AnimatorBuilder setDuration(final long duration) {
        owner.setDuration(duration);
        return this;
    }

    public AnimatorBuilder setListener(final AnimationCallbacks.StartCallback animatorCallback) {
        owner.setListener(animatorCallback);
        return this;
    }

    public AnimatorBuilder setEndListener(final AnimationCallbacks.EndCallback animatorCallback) {
        owner.setEndListener(animatorCallback);
        return this;
    }

    /**
     * Each view gets its own animator with the same converted values, so one call on three views
     * adds three animators.
     */
    public AnimatorBuilder addProperty(final String propertyName, final float... values) {
        for (final View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, propertyName, toPixels(values)));
        }
        return this;
    }

    protected List<Animator> getAnimators() {
        return animators;
    }

    protected float[] toPixels(final float... dpValues) {

        // Without dp mode the caller's array is returned as it came. Otherwise each value is
        // converted into a new array of the same length.
        if (!useDp) {
            return dpValues;
        }
        float[] pxValues = new float[dpValues.length];
        for (int i = 0; i < dpValues.length; i++) {
            pxValues[i] = dpToPx(dpValues[i]);
        }
        return pxValues;
    }


    public Interpolator getInterpolator() {
        return interpolator;
    }

    /**
     * Shortcut that animates the translationX property through addProperty.
     */
    public AnimatorBuilder translateX(final float... values) {
        return addProperty("translationX", values);
    }

    public AnimatorHost start() {
        owner.start();
        return owner;
    }

    public View getTarget() {
        return views[0];
    }

    public boolean isStarted() {
        return started;
    }
}
