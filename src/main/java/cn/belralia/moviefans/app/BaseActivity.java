package cn.belralia.moviefans.app;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.belralia.moviefans.db.DbManager;
import cn.belralia.moviefans.db.User;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId, then runs initPresenter,
 * initView, initViews and initData in that order. The window draws under the status bar, whose
 * colour and icons each screen sets.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {

    protected P mPresenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseView();
        setContentView(getLayoutId(savedInstanceState));
        initPresenter();
        initView(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId(Bundle savedInstanceState);

    protected abstract void initPresenter();

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public P getPresenter() {
        return mPresenter;
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public View findCachedViewById(int id) {
        return findViewById(id);
    }

    public void killMyself() {
        finish();
    }

    public void close() {
        finish();
    }

    public void closePage() {
        finish();
    }

    public void finishPage() {
        finish();
    }

    public void closeView() {
        finish();
    }

    /**
     * Colours the status bar (0 is transparent, -1 white); darkIcons suits a light colour.
     */
    public void setStatusBar(int color, boolean darkIcons) {
        getWindow().setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void setStatusBarColor(int color, boolean darkIcons) {
        setStatusBar(color, darkIcons);
    }

    public void initToolbar(int color, boolean darkIcons) {
        setStatusBar(color, darkIcons);
    }

    public void setToolbarIcon(int color, boolean darkIcons) {
        setStatusBar(color, darkIcons);
    }

    public void updateStatusBar(int color, boolean darkIcons) {
        setStatusBar(color, darkIcons);
    }

    public void setTopOffset(int color, boolean darkIcons) {
        setStatusBar(color, darkIcons);
    }

    public void updateTab(int color, boolean darkIcons) {
        setStatusBar(color, darkIcons);
    }

    /** The window draws under the status bar, at first transparent with light icons. */
    public void initBaseView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setStatusBar(Color.TRANSPARENT, false);
    }

    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public int statusBarHeight() {
        return getStatusBarHeight();
    }

    /** MainActivity says when its splash covers the content; it hides the splash itself. */
    public void setContentReady(boolean ready) {
    }

    /** Asks to confirm; onConfirm runs on OK only. */
    public void showConfirmDialog(String title, String content, final Function0<Unit> onConfirm) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(TextUtils.isEmpty(content) ? null : content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onConfirm.invoke())
                .show();
    }

    public void showTipDialog(String title, String content, Function0<Unit> onConfirm) {
        showConfirmDialog(title, content, onConfirm);
    }

    public void showConfirm(String title, String content, Function0<Unit> onConfirm) {
        showConfirmDialog(title, content, onConfirm);
    }

    /** A modal spinner, until hideProgressDialog. */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgress() {
        showProgressDialog();
    }

    public void hideProgress() {
        hideProgressDialog();
    }

    public void showLoadingDialog() {
        showProgressDialog();
    }

    public void hideLoadingDialog() {
        hideProgressDialog();
    }

    /** Runs onUser with the logged-in user, or onGuest when nobody is logged in. */
    public void checkLogin(Function1<? super User, Unit> onUser, Function0<Unit> onGuest) {
        User user = DbManager.getInstance().getUserHelper().getUser();
        if (user != null) {
            onUser.invoke(user);
        } else {
            onGuest.invoke();
        }
    }

    public void withUser(Function1<? super User, Unit> onUser, Function0<Unit> onGuest) {
        checkLogin(onUser, onGuest);
    }

    public void requireUser(Function1<? super User, Unit> onUser, Function0<Unit> onGuest) {
        checkLogin(onUser, onGuest);
    }
}
