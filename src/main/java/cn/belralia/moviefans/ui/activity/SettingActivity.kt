/*
 * Runs the settings screen: cache size and clearing, feedback, disclaimer, app sharing, version
 * display and logout. Cache work runs on the io scheduler through CacheSizeTask and
 * CacheClearTask, and the results are written to views on the main thread. Sharing loads the
 * launcher bitmap off the main thread, builds a web-page share and opens a SharePanel that routes
 * its first two positions to ShareManager. Logout removes the stored users, posts
 * "event_refresh_me" and closes the screen.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.app.ShareCallback
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.mvp.contract.UpdateContract
import cn.belralia.moviefans.mvp.model.SettingModel
import cn.belralia.moviefans.mvp.presenter.SettingPresenter
import cn.belralia.moviefans.util.PathUtil
import cn.belralia.shareloginlib.ShareManager
import cn.belralia.shareloginlib.content.ShareContentWebPage
import cn.belralia.shareloginlib.widget.SharePanel
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.startActivity

/**
 * 设置界面
 */
class SettingActivity : BaseActivity<SettingPresenter>(), UpdateContract.SettingView {

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_setting
    }

    override fun initPresenter() {
        presenter = SettingPresenter(SettingModel(), this)
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun initView(savedInstanceState: Bundle?) {
        left_lay.visibility = View.VISIBLE
        toolbar_center_title.text = getString(R.string.setting)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        left_lay.setOnClickListener {
            finish()
        }
        bindClickListeners()
        setStatusBar(Color.WHITE, true)
        // Logout is visible only when checkLogin finds a user.
        checkLogin({
            Logout.visibility = View.VISIBLE
        }, {
            Logout.visibility = View.GONE
        })
        // The size is computed on the io thread because it walks the cache directory.
        // CacheSizeTask emits once, so cacheSize is set once each time initView runs.
        Observable.create(CacheSizeTask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { s -> cacheSize.text = s }
    }

    override fun getContext(): Context {
        return this
    }


    private fun bindClickListeners() {

        cacheLayout.setOnClickListener {
            val title = getString(R.string.clear_cache)
            val content = ""
            // The content string is empty, so the dialog carries only the title. Clearing starts
            // only after the user confirms.
            showConfirmDialog(title, content) {
                clearCacheAndRefresh()
            }
        }

        feedbackLay.setOnClickListener {
            startActivity<FeedbackActivity>()
        }

        Logout.setOnClickListener {
            // Every row in the user table is deleted, not only the current user's.
            DbManager.getInstance().userDao().deleteAll()
            // This is the same event name SetInfoActivity posts after a save, here with a
            // different payload, so screens listening for it refresh after logout.
            EventBus.getInstance().post("event_refresh_me", "88")
            finish()

        }

        Disclaimer.setOnClickListener {
            startActivity<DisclaimerActivity>()
        }

        shareApp.setOnClickListener {
            shareApp()
        }
        // The version name is read from the installed package info once, when the listeners are
        // bound during initView.
        val verName = packageManager.getPackageInfo(packageName, 0).versionName
        versionText.text = verName
    }

    private fun clearCacheAndRefresh() {
        // The progress dialog stays up until CacheClearTask emits, which happens only after both
        // tables and the cache directory are emptied.
        showLoading()
        Observable.create(CacheClearTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The emitted "ok" is ignored. The size is read again here on the main thread,
                    // after the deletion has finished, so the label shows what is left.
                    cacheSize.text = FileUtils.getDirSize(PathUtil.getCacheDir())
                    hideLoading()
                }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun shareApp() {
        val shareUrl = "https://share.example/"
        val shareTitle = "追剧，有这个APP就够了"
        val shareDes = "最新影视剧 高清极速播放体验 快来影迷大院"
        // Glide's get() blocks until the 100x100 centre-cropped bitmap is ready, which is why this
        // emitter is subscribed on the io scheduler.
        Observable.create<Bitmap> { emitter: ObservableEmitter<Bitmap> ->
            emitter.onNext(Glide.with(this@SettingActivity).load(R.mipmap.share_ic_launcher).asBitmap().centerCrop().into(100, 100).get())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The bitmap becomes the share thumbnail, and the title, description and URL
                    // are the fixed values set above.
                    val shareContentWebPage = ShareContentWebPage(shareTitle,
                            shareDes,
                            shareUrl,
                            it, null)
                    // The panel is anchored at the shareApp view. Position 0 shares to
                    // WEIXIN_FRIEND, position 1 to WEIXIN_FRIEND_ZONE, and any other position does
                    // nothing.
                    SharePanel(this@SettingActivity, object : SharePanel.OnPlatformClickListener {
                        override fun onPlatformClick(position: Int) {
                            when (position) {
                                0 -> {
                                    ShareManager.getInstance().share(this@SettingActivity, "WEIXIN_FRIEND", shareContentWebPage, ShareCallback())
                                }
                                1 -> {
                                    ShareManager.getInstance().share(this@SettingActivity, "WEIXIN_FRIEND_ZONE", shareContentWebPage, ShareCallback())
                                }
                            }
                        }
                    }).show(findViewById(R.id.shareApp))

                }


    }

    /**
     * showLoading and hideLoading only pair the base class's progress dialog calls for
     * clearCacheAndRefresh.
     */
    fun showLoading() {
        showProgressDialog()
    }

    fun hideLoading() {
        hideProgressDialog()
    }
}
