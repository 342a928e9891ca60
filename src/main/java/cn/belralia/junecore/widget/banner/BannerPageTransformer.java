package cn.belralia.junecore.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks a banner page as it moves away from the centre, down to MIN_SCALE one page away.
 */
public class BannerPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.min(1f, Math.abs(position)));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
