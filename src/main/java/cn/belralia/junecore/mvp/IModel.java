/*
 * Lets BasePresenter.onDestroy release a model when its view is destroyed.
 */
package cn.belralia.junecore.mvp;

public interface IModel {

    void onDestroy();
}
