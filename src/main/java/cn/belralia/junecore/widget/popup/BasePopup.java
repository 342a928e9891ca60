/*
 * A base for bottom popups built on PopupWindow. The constructor asks the subclass for its content
 * view and wraps it in a full-width, wrap-height focusable window. It then wires the subclass's
 * dismiss view to close the window. showPopup anchors the window at the bottom of the activity's
 * decor view and starts the subclass's animation. onCreatePopupView and getDismissView are called
 * from inside this super constructor, so they run before the subclass's own fields are
 * initialised.
 */
package cn.belralia.junecore.widget.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

/**
 * A PopupWindow at the bottom of the activity, full width, with the view from onCreatePopupView.
 * A back press, a touch outside it or a click on getDismissView() closes it; showPopup plays
 * createShowAnimation on getAnimationView.
 */
public abstract class BasePopup {

    protected final Activity mContext;
    private final View popupWindowView;
    private final PopupWindow popupWindow;

    public BasePopup(Activity context) {
        this.mContext = context;
        // Called during construction, so subclass fields still hold their defaults here; build the
        // view only from mContext or createPopupById.
        this.popupWindowView = onCreatePopupView();
        popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is what lets PopupWindow react to outside touches on older Android
        // versions; colour 0 is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Null means there is no close button; back and outside touches still dismiss the popup.
        View dismissView = getDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public abstract View onCreatePopupView();

    public abstract View getDismissView();

    public abstract Animation createShowAnimation();

    public abstract View getAnimationView();

    /**
     * Inflates with no parent, so the root's own layout params are dropped and the window's
     * MATCH_PARENT by WRAP_CONTENT size applies instead.
     */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return popupWindowView.findViewById(id);
    }

    public View getPopupWindowView() {
        return popupWindowView;
    }

    public void setAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    public void showPopup() {
        // Gravity.BOTTOM with offsets 0,0 sets the window flush with the bottom edge; the decor
        // view only identifies the activity's window.
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        Animation animation = createShowAnimation();
        View animationView = getAnimationView();
        // Both must be non-null for the animation to play; returning null from either shows the
        // popup without animation.
        if (animation != null && animationView != null) {
            animationView.startAnimation(animation);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
