/*
 * Draws three filled circles in a row, centred in the view. Each circle grows and shrinks between
 * 0 and twice the radius, and the view redraws itself about every 15 ms to animate them. The first
 * dot always moves. The second and third snap back to their rest sizes whenever the first reaches
 * its peak, which keeps the three out of phase. Radius and spacing come from XML attributes, with
 * DisplayHelper values as defaults, and they set the view's size when the measure spec is not
 * exact.
 */
package cn.jzvd.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.R;

import java.util.ArrayList;
import java.util.List;

public class ExoVideoAnim extends View {

    /**
     * One colour per dot, in drawing order; setColors can replace them.
     */
    private int[] colors = {-0xac8b, -0x627f3, -0xe2820a};//颜色
    private int radius;
    private int spacing;//间距
    private List<Dot> dots;
    private Paint paint = new Paint();
    private RectF rect = new RectF();
    /**
     * Pixels added to or removed from a dot's size on each frame. For radius 10, the first dot
     * takes 40 frames to go 20, 0, 20.
     */
    private int speed = 1;

    public ExoVideoAnim(@NonNull Context context) {
        super(context);
    }

    public ExoVideoAnim(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayHelper displayHelper = new DisplayHelper(getContext());

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.exoVideoAnim);
        // getDimension returns pixels, and the int cast drops the fraction.
        radius = (int) a.getDimension(R.styleable.exoVideoAnim_circleRadius, displayHelper.getPadding());
        spacing = (int) a.getDimension(R.styleable.exoVideoAnim_circleSpacing, displayHelper.getMargin());
        a.recycle();
        initDots();
    }

    /**
     * 初始化dot
     */
    private void initDots() {
        dots = new ArrayList<>();
        Dot dot1 = new Dot();
        // With radius 10, every maxSize is 20 and the rest sizes are 20, 15 and 10. The first dot
        // starts at its peak and shrinks, while the other two start out growing.
        dot1.maxSize = radius * 2;
        dot1.restSize = radius * 2;
        dot1.size = dot1.restSize;
        dot1.direction = -1;
        dots.add(dot1);

        Dot dot2 = new Dot();
        dot2.maxSize = radius * 2;
        dot2.restSize = (int) (radius * 2 * 0.75);
        dot2.size = dot2.restSize;
        dot2.direction = 1;
        dots.add(dot2);

        Dot dot3 = new Dot();
        dot3.maxSize = radius * 2;
        dot3.restSize = (int) (radius * 2 * 0.5);
        dot3.size = dot3.restSize;
        dot3.direction = 1;
        dots.add(dot3);
    }

    private void drawFirstDot(Canvas canvas) {
        paint.setColor(colors[0]);
        Dot dot1 = dots.get(0);
        dot1.size += dot1.direction * speed;
        // Snapping to the limits reverses the direction and keeps the size within 0 to maxSize,
        // even for a speed that would step past the end.
        if (dot1.size >= dot1.maxSize) {
            dot1.direction = -1;
            dot1.size = dot1.maxSize;
        }
        if (dot1.size <= 0) {
            dot1.direction = 1;
            dot1.size = 0;
        }
        // Total row width. Radius 10 and spacing 10 give 60 + 20 = 80.
        int dotWidth = radius * 2 * dots.size() + (dots.size() - 1) * spacing;

        // Centre of the first dot is the left edge of the centred row plus one radius. A width of
        // 200 gives 100 - 40 + 10 = 70.
        int x = getWidth() / 2 - dotWidth / 2 + radius;
        int y = getHeight() / 2;

        // The bounds are a square of side size around (x, y). Because size / 2 is integer
        // division, an odd size such as 15 gives x - 7 to x + 8, which moves the centre half a
        // pixel right and down.
        rect.left = x - dot1.size / 2;
        rect.top = y - dot1.size / 2;

        rect.right = rect.left + dot1.size;
        rect.bottom = rect.top + dot1.size;

        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawSecondDot(Canvas canvas) {
        paint.setColor(colors[1]);
        Dot dot2 = dots.get(1);

        Dot dot1 = dots.get(0);

        // Reads dot1 after drawFirstDot has updated it in this frame, so the reset happens on each
        // frame where the first dot sits at its peak (its restSize equals its maxSize).
        if (dot1.size == dot1.restSize) {
            dot2.size = dot2.restSize;
        } else {
            dot2.size += dot2.direction * speed;
            if (dot2.size >= dot2.maxSize) {
                dot2.direction = -1;
                dot2.size = dot2.maxSize;
            }
            if (dot2.size <= 0) {
                dot2.direction = 1;
                dot2.size = 0;
            }
        }

        int dotWidth = radius * 2 * dots.size() + (dots.size() - 1) * spacing;
        // One slot (maxSize + spacing) right of the first dot. With the numbers above, x = 70 + 30
        // = 100.
        int x = getWidth() / 2 - dotWidth / 2 + (dot2.maxSize + spacing) + radius;
        int y = getHeight() / 2;

        rect.left = x - dot2.size / 2;
        rect.top = y - dot2.size / 2;

        rect.right = rect.left + dot2.size;
        rect.bottom = rect.top + dot2.size;

        canvas.drawArc(rect, 0, 360, false, paint);
    }

    private void drawThirdDot(Canvas canvas) {
        paint.setColor(colors[2]);
        Dot dot3 = dots.get(2);

        Dot dot1 = dots.get(0);

        if (dot1.size == dot1.restSize) {
            dot3.size = dot3.restSize;
        } else {
            dot3.size += dot3.direction * speed;
            if (dot3.size >= dot3.maxSize) {
                dot3.direction = -1;
                dot3.size = dot3.maxSize;
            }
            if (dot3.size <= 0) {
                dot3.direction = 1;
                dot3.size = 0;
            }
        }

        int dotWidth = radius * 2 * dots.size() + (dots.size() - 1) * spacing;
        // Two slots right of the first dot. With the numbers above, x = 70 + 60 = 130.
        int x = getWidth() / 2 - dotWidth / 2 + (dot3.maxSize + spacing) * 2 + radius;
        int y = getHeight() / 2;

        rect.left = x - dot3.size / 2;
        rect.top = y - dot3.size / 2;

        rect.right = rect.left + dot3.size;
        rect.bottom = rect.top + dot3.size;

        canvas.drawArc(rect, 0, 360, false, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);// 设置画笔的锯齿效果
        paint.setStyle(Paint.Style.FILL);
        drawFirstDot(canvas);
        drawSecondDot(canvas);
        drawThirdDot(canvas);
        // Scheduling the next invalidate from every draw keeps the animation looping while the
        // view keeps being drawn.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        }, 15);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Outside EXACTLY the view asks for its natural size, capped by the parent's limit
            // under AT_MOST. UNSPECIFIED gets the full natural size.
            result = getDefaultWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = getDefaultHeight();

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int getDefaultWidth() {
        // Matches dotWidth in the draw methods, for example 80 for radius 10 and spacing 10. The
        // default height is one dot's diameter.
        int dotWidth = radius * 2 * dots.size();
        int spaceWidth = spacing * (dots.size() - 1);
        return dotWidth + spaceWidth;
    }

    private int getDefaultHeight() {
        return radius * 2;
    }


    /**
     * Copies at most three entries. Extra entries are ignored, and a shorter array leaves the
     * remaining colours unchanged. Each resource is resolved to its colour value.
     */
    public void setColors(@ColorRes int[] colors) {
        if (colors == null) return;
        if (colors.length == 0) return;

        for (int i = 0; i < colors.length && i < this.colors.length; i++) {
            this.colors[i] = getResources().getColor(colors[i]);
        }
    }


    /**
     * Spacing is tied to the radius. Dots are rebuilt, which restarts the animation phase, and the
     * view is measured again.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        this.spacing = radius;
        initDots();
        requestLayout();
    }

    /**
     * Per-dot animation state. size is the current diameter, which changes by direction (+1 or -1)
     * times speed and stays within 0 to maxSize. restSize is the diameter the dot starts from.
     */
    private class Dot {
        private int size;
        private int maxSize;
        private int direction;
        private int restSize;
    }
}
