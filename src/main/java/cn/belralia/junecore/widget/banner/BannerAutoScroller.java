package cn.belralia.junecore.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Makes every page change of a ViewPager, by swipe or setCurrentItem, scroll for the set interval.
 */
public class BannerAutoScroller extends Scroller {

    private int interval = 1000;

    public BannerAutoScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    /**
     * Scroll duration in ms.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Replaces the pager's own scroller (its private field mScroller) with this one.
     */
    public void attachTo(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, interval);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, interval);
    }
}
