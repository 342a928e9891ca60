package cn.belralia.moviefans.app

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.User

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId, then runs initPresenter,
 * initView, initViews and initData in that order. The window draws under the status bar, whose
 * colour and icons each screen sets.
 */
abstract class BaseActivity<P> : AppCompatActivity() {

    protected var mPresenter: P? = null
    private var progressDialog: ProgressDialog? = null

    var presenter: P?
        get() = mPresenter
        set(value) {
            mPresenter = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBaseView()
        setContentView(getLayoutId(savedInstanceState))
        initPresenter()
        initView(savedInstanceState)
        initViews(savedInstanceState)
        initData(savedInstanceState)
    }

    protected abstract fun getLayoutId(savedInstanceState: Bundle?): Int

    protected abstract fun initPresenter()

    protected open fun initView(savedInstanceState: Bundle?) {}

    protected open fun initViews(savedInstanceState: Bundle?) {}

    protected open fun initData(savedInstanceState: Bundle?) {}

    open fun findCachedViewById(id: Int): View? = findViewById(id)

    /**
     * Colours the status bar (0 is transparent, -1 white); darkIcons suits a light colour.
     */
    fun setStatusBar(color: Int, darkIcons: Boolean) {
        window.statusBarColor = color
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    /** The window draws under the status bar, at first transparent with light icons. */
    fun initBaseView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        setStatusBar(Color.TRANSPARENT, false)
    }

    fun getStatusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** MainActivity says when its splash covers the content; it hides the splash itself. */
    fun setContentReady(ready: Boolean) {}

    /** Asks to confirm; onConfirm runs on OK only. */
    fun showConfirmDialog(title: String?, content: String?, onConfirm: () -> Unit) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(if (TextUtils.isEmpty(content)) null else content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
                .show()
    }

    /** A modal spinner, until hideProgressDialog. */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    /** Runs onUser with the logged-in user, or onGuest when nobody is logged in. */
    fun checkLogin(onUser: (User) -> Unit, onGuest: () -> Unit) {
        val user = DbManager.getInstance().userHelper.user
        if (user != null) onUser(user) else onGuest()
    }
}
