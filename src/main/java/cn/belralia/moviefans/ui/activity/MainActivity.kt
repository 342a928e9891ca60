/*
 * Hosts the main screen: a three-page ViewPager with home, discover and me pages, switched by a
 * bottom tab bar and covered by a loading image until 666 ms after initData. After that delay it
 * asks MainPresenter for a version check, and at 1100 ms it opens any page named in the launch
 * intent. initData registers the start_download and show_dialog EventBus keys that onDestroy
 * unregisters. onResume attaches downloadListener, which feeds progress to the me page, and
 * onDestroy removes it. Every lookup of the me page relies on the fragments list built in
 * initData.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.bus.EventCallback
import cn.belralia.junecore.util.ACache
import cn.belralia.junecore.utils.ApkUtil
import cn.belralia.junecore.utils.DeviceUtils
import cn.belralia.junecore.util.FileUtil
import cn.belralia.junecore.util.LogUtil
import cn.belralia.junecore.utils.StringUtil
import cn.belralia.junecore.widget.dialog.InstallDialog
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.mvp.contract.MainContract
import cn.belralia.moviefans.mvp.model.MainModel
import cn.belralia.moviefans.mvp.prsenter.MainPresenter
import cn.belralia.moviefans.ui.adapter.MainPagerAdapter
import cn.belralia.moviefans.ui.fragment.DiscoverFragment
import cn.belralia.moviefans.ui.fragment.HomeFragment
import cn.belralia.moviefans.ui.fragment.MeFragment
import cn.belralia.moviefans.ui.widget.bottomtab.BottomTabItem
import cn.belralia.moviefans.update.UpdateAppService
import cn.belralia.moviefans.util.AppHelper
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.belralia.moviefans.util.Scheduler
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.NetworkUtils
import kotlinx.android.synthetic.main.activity_home.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import sdk.lifecycle.hook.ResumeHook
import java.util.Random

class MainActivity : BaseActivity<MainPresenter>(), MainContract.MainView {
    /**
     * Time in ms of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Pages in tab order: index 0 home, 1 discover, 2 MeFragment. The download listener and
     * onResume cast index 2 to MeFragment, so this order must be kept.
     */
    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_home
    }

    override fun initPresenter() {
        mPresenter = MainPresenter(MainModel(), this)
    }

    /**
     * Starts UpdateAppService with url, content and md5 extras, but only when
     * AppHelper.isWifiConnected returns true; otherwise the call does nothing.
     */
    private fun startUpdateService(url: String, content: String, md5: String) {
        if (AppHelper.isWifiConnected(application)) {
            val intent = Intent(this, UpdateAppService::class.java)
            intent.putExtra("url", url)
            intent.putExtra("content", content)
            intent.putExtra("md5", md5)
            startService(intent)
        }
    }

    override fun showMessage(message: String) {
        ToastUtils.getInstance().show(message)
    }

    /**
     * After 666 ms it marks the content ready, hides loadingImg and only then starts the update
     * check, so checkUpdate never runs while the loading image is showing.
     */
    private fun hideSplashAfterDelay() {
        Handler().postDelayed({
            setContentReady(true)
            loadingImg.visibility = View.GONE
            checkUpdate()
        }, 666)
    }

    /**
     * Sends the installed versionName to the presenter. When the callback reports needUpdate, the
     * file at filepath is offered for install; otherwise the entity's url, content and MD5 go to
     * startUpdateService.
     */
    private fun checkUpdate() {
        mPresenter?.checkVersion(packageManager.getPackageInfo(packageName, 0).versionName!!) { needUpdate, filepath, updateEntity ->
            if (needUpdate) {
                showInstallDialog(updateEntity.content, filepath)
            } else {
                startUpdateService(updateEntity.url, updateEntity.content, updateEntity.MD5)
            }
        }
    }

    /**
     * Shows a dialog that a touch outside cannot dismiss; confirming passes filePath to
     * ApkUtil.installApk. Both checkUpdate and the show_dialog event use it.
     */
    fun showInstallDialog(content: String, filePath: String) {
        val installDialog = InstallDialog(this, content)
        installDialog.setOnConfirmListener(object : InstallDialog.OnConfirmListener {
            override fun onClick() {
                ApkUtil.installApk(application, filePath)
            }
        })
        installDialog.setCanceledOnTouchOutside(false)
        installDialog.show()
    }

    fun openSpecialPage(id: Int) {
        startActivity<SpecialActivity>("id" to id)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // On every start_download event it retries pending downloads, but only on Wi-Fi. The
        // String payload is ignored and errors are dropped.
        EventBus.getInstance().register("start_download", object : EventCallback<String> {
            override fun getType(): Class<String> {
                return String::class.java
            }

            override fun onEvent(status: String) {
                if (NetworkUtils.isWifiConnected()) {
                    refreshDownloadTasks()
                }
            }

            override fun onError(throwable: Throwable) {
            }
        })
        // The content is marked not ready before the delayed task flips it back, so these two
        // calls must stay in this order.
        setContentReady(false)
        hideSplashAfterDelay()
        initBaseView()
        EventBus.getInstance().register("show_dialog", object : EventCallback<JSONObject> {
            override fun getType(): Class<JSONObject> {
                return JSONObject::class.java
            }

            override fun onError(throwable: Throwable) {
            }

            // Expects the JSON to carry "content" and "filepath" strings, which become the install
            // dialog's text and the APK path.
            override fun onEvent(data: JSONObject) {
                if (!TextUtils.isEmpty(data.toString())) {
                    showInstallDialog(data.getString("content"), data.getString("filepath"))
                }
            }
        })

        val homeFragment = HomeFragment()
        val discoverFragment = DiscoverFragment()
        val meFragment = MeFragment()
        fragments.add(homeFragment)
        fragments.add(discoverFragment)
        fragments.add(meFragment)
        // The limit equals the page count (3), so the ViewPager keeps every page around the
        // current one and switching tabs does not tear down a page.
        viewPager.offscreenPageLimit = fragments.size
        val adapter = MainPagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter

        val bottomTabItemList = mutableListOf<BottomTabItem>()
        //底部导航栏数据
        val titleList = arrayOf(
                getString(R.string.home_first),
                getString(R.string.home_discover),
                getString(R.string.home_mine)
        )

        //默认图片
        val normalIds = intArrayOf(
                R.mipmap.home_page_icon,
                R.mipmap.home_discover_icon,
                R.mipmap.home_mine_icon)

        //选中图片
        val selectedIds = intArrayOf(
                R.mipmap.home_page_icon_s,
                R.mipmap.home_discover_icon_s,
                R.mipmap.home_mine_icon_s
        )


        val normalColor = resources.getColor(R.color.cbbbbbb)
        val selectedColor = resources.getColor(R.color.c222222)
        // titleList, normalIds and selectedIds are parallel arrays. The loop runs over titleList's
        // indices, so each icon array needs at least as many entries as there are titles.
        for (i in titleList.indices) {

            val item = BottomTabItem()
            item.name = titleList[i]
            item.normalId = normalIds[i]
            item.selectedId = selectedIds[i]
            bottomTabItemList.add(item)
        }
        bottomBar.setNormalTextColor(normalColor)
        bottomBar.setSelectTextColor(selectedColor)
        bottomBar.setTabList(bottomTabItemList)

        // Tab taps switch pages without the smooth-scroll animation; the tab position is used
        // directly as the page index, matching the fragments order.
        bottomBar.setOnItemClickListener { position ->
            viewPager.setCurrentItem(position, false)
        }

        // Pending downloads are also resumed once at startup when on Wi-Fi, not only on
        // start_download events.
        if (NetworkUtils.isWifiConnected()) {
            refreshDownloadTasks()
        }

        //极光推送随机id
        val random = Random()
        // The push alias is the MD5 of the device id; the sequence number sent with it is random
        // in 0..999.
        val randomId = random.nextInt(1000)
        JPushInterface.setAlias(this, randomId, StringUtil.md5(DeviceUtils.getDeviceId(application)))

        //检查有没有传入启动的页面
        Handler().postDelayed({
            // Runs 1100 ms after initData, later than the 666 ms task, so any launch page opens
            // after loadingImg is hidden and the update check has started.
            handleLaunchBundle()
        }, 1100)
    }

    fun handleUrl(url:String){
        if(url.startsWith("vfans")) {
            try {
                val cls = url.replace("vfans://", "").split("/")[0]
                val idStr = url.replace("vfans://", "").split("/")[1]
                if (cls == "video") startActivity<PlayerActivity>("id" to Integer.parseInt(idStr)) else startActivity<SpecialActivity>("id" to Integer.parseInt(idStr))
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }else{
            startActivity<WebActivity>("url" to url)
        }
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what the download
     * listener and onResume index into.
     */
    fun getFragments(): MutableList<Fragment> {
        return fragments
    }

    /**
     * Reads the "url" string from the intent's "launchBundle" extra when that extra is present,
     * and passes it to handleUrl.
     */
    fun handleLaunchBundle() {
        if (this.intent.getBundleExtra("launchBundle") != null) {
            val bundle = this.intent.getBundleExtra("launchBundle")
            val url = bundle!!.getString("url")
            handleUrl(url!!)
        }
    }

    /**
     * Uses the cached "rule" script when ACache holds a non-empty one, and the bundled tools.js
     * asset otherwise. It hands that script with the pending list to
     * MovieDownloadManager.downloadNext. With no pending downloads nothing is started and
     * cacheStatus is left unchanged.
     */
    fun refreshDownloadTasks() {
        val context = this
        val rule: String
        if (!TextUtils.isEmpty(ACache.get(context).getAsString("rule")))
            rule = ACache.get(context).getAsString("rule")
        else
            rule = FileUtil.getAssetsFile("tools.js")
        val pendingDownloads = MovieDownloadManager.instance.getPendingDownloads()
        if (pendingDownloads.size > 0) {
            MovieDownloadManager.instance.downloadNext(pendingDownloads, rule)
            ACache.get(context).put("cacheStatus", "0")
        }
    }

    /**
     * Releases Scheduler, undoes both EventBus registrations made in initData and removes the
     * listener set in onResume, all before the superclass teardown.
     */
    override fun onDestroy() {
        Scheduler.release()
        EventBus.getInstance().unregister("start_download")
        EventBus.getInstance().unregister("show_dialog")
        cn.jzvd.download.manager.DownloadManager.getInstance().removeListener(downloadListener)
        super.onDestroy()
    }

    /**
     * Two-press exit: a back press more than 2000 ms after the recorded one shows a toast and
     * records the time, and a press within 2000 ms finishes. For presses at t and t+1500 the app
     * exits; at t and t+2500 the second press shows the toast again. Back is always consumed, and
     * other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
                lastBackPressTime = System.currentTimeMillis()
                return true
            } else {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * 下载进度的监听
     */
    private val downloadListener = object : cn.jzvd.download.manager.DownloadListener() {
        // Paused tasks are only logged. onStarted, onProgressDetail, onFailed and onQueued just
        // defer to the base listener.
        override fun onPaused(task: cn.jzvd.download.model.DownloadTask) {
            super.onPaused(task)
            LogUtil.info("MainActivity", "暂停缓存: " + task.getProgress())
        }

        // Formats progress as a percentage with one decimal, so 0.4567 becomes "45.7 ". It logs
        // this with the speed and forwards the task to MeFragment once the fragments list holds a
        // third page.
        override fun onProgress(task: cn.jzvd.download.model.DownloadTask) {
            super.onProgress(task)

            // 获取当前的进度，并格式化
            val currentProgress = String.format("%.1f ", task.getProgress() * 100)

            // 输出下载进度
            LogUtil.info("MainActivity", "进度：" + currentProgress + "%" +
                    "       速度：" + task.getSpeed())

            //更新列表
            if(fragments.size > 2){
                val fragment = fragments[2] as MeFragment
                fragment.onCacheTaskUpdate(task)
            }
        }

        override fun onStarted(task: cn.jzvd.download.model.DownloadTask) {
            super.onStarted(task)
        }

        override fun onProgressDetail(task: cn.jzvd.download.model.DownloadTask, bytes: Long, done: Int, total: Int) {
            super.onProgressDetail(task, bytes, done, total)
        }

        override fun onFailed(task: cn.jzvd.download.model.DownloadTask, errorMsg: Throwable) {
            super.onFailed(task, errorMsg)
            // 下载失败
        }

        override fun onQueued(task: cn.jzvd.download.model.DownloadTask) {
            super.onQueued(task)
        }

        // Marks the matching MovieDownloadManager entry STATUS_DONE at 100 with the task's total
        // bytes; the Long task id is converted with toInt, and the completion callback is empty.
        override fun onCompleted(task: cn.jzvd.download.model.DownloadTask) {
            super.onCompleted(task)

            // 下载成功
            MovieDownloadManager.instance.updateDownloadStatus(task.getId().toInt(), MovieDownloadManager.STATUS_DONE, 100f, task.getInfo().getTotalBytes()) {
            }
            LogUtil.info("MainActivity", "下载完成: " + task.getUrl())
        }
    }

    override fun onResume() {
        // ResumeHook is notified before super.onResume runs.
        ResumeHook.onActivityResumed(this)

        super.onResume()
        // Runs on every resume, but only after initData has filled the fragments list. resetCache
        // is called on the me page before downloadListener is attached.
        if(fragments.size > 2){
            val fragment = fragments[2] as MeFragment
            fragment.resetCache()
            cn.jzvd.download.manager.DownloadManager.getInstance().setListener(downloadListener)
        }
    }
}
