package cn.belralia.junecore.mvp;

import android.content.Context;

import cn.belralia.junecore.app.ToastUtils;

/**
 * What presenters call on their view. A view overrides getContext() or getViewContext(); each
 * defaults to the other (fragments already have getContext()). A base class that declares any of
 * these members must itself implement IView, or Kotlin subclasses inherit two bodies.
 */
public interface IView {

    default Context getContext() {
        return getViewContext();
    }

    default Context getViewContext() {
        return getContext();
    }

    default Context provideContext() {
        return getContext();
    }

    default void showMessage(String message) {
        showToast(message);
    }

    default void showToast(String message) {
        ToastUtils.getInstance().show(message);
    }
}
