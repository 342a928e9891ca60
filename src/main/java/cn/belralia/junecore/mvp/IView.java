package cn.belralia.junecore.mvp;

import android.content.Context;

import cn.belralia.junecore.app.ToastUtils;

/**
 * What presenters call on their view. Fragments take getContext() from Fragment itself. A base
 * class that declares any of these members must itself implement IView, or Kotlin subclasses
 * inherit two bodies.
 */
public interface IView {

    Context getContext();

    default void showMessage(String message) {
        ToastUtils.getInstance().show(message);
    }
}
