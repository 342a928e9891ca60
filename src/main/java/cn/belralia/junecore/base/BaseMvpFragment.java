package cn.belralia.junecore.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.belralia.junecore.mvp.BasePresenter;
import cn.belralia.junecore.mvp.IView;

/**
 * Creates the presenter (createPresenter or initPresenter) with the fragment, since the host may call
 * it before the page is laid out; inflates the layout from initView(3 args) or inflateLayout, then,
 * once the view is attached, runs initView(Bundle) and initData(Bundle). Every hook is optional.
 */
public abstract class BaseMvpFragment<P extends BasePresenter<?, ?>> extends Fragment implements IView {

    protected P mPresenter;

    public BaseMvpFragment() {
        createPresenter();
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflateLayout(inflater, container, savedInstanceState);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void setPresenter(P presenter) {
        this.mPresenter = presenter;
    }

    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void createPresenter() {
    }

    public void initPresenter() {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void showError(String message) {
    }

    public void hideLoading() {
    }

    public void hideProgress() {
    }
}
