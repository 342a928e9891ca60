package cn.belralia.junecore.mvp;

/**
 * mModel/getModel() is the model; mRootView, mView, getRootView() and getView() are the one view.
 * onStart() runs once the presenter is built.
 */
public class BasePresenter<M extends IModel, V> {

    protected M mModel;
    protected V mRootView;
    protected V mView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
        this.mView = rootView;
        onStart();
    }

    public BasePresenter() {
        onStart();
    }

    public M getModel() {
        return mModel;
    }

    public V getRootView() {
        return mRootView;
    }

    public V getView() {
        return mView;
    }

    public void onStart() {
    }

    /**
     * Called by the view when it is destroyed; releases the model.
     */
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
    }

    public void onDetach() {
    }
}
