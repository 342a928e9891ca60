/*
 * Shows a web page in an AgentWeb view, with a back button and an optional title. initData reads
 * the "url" extra, and the "title" extra if present, builds the web view inside webViewLay and
 * sets a white status bar. The pause, resume and destroy overrides pass those events on to the
 * AgentWeb lifecycle.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.mvp.contract.DownloadContract
import cn.belralia.moviefans.mvp.model.WebModel
import cn.belralia.moviefans.mvp.presenter.WebPresenter
import com.just.library.AgentWeb
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity<WebPresenter>(), DownloadContract.DownloadView {

    // Created in initData. The lifecycle overrides use !!, so initData must run first.
    private var agentWeb: AgentWeb? = null

    override fun initPresenter() {
        mPresenter = WebPresenter(WebModel(), this)
    }

    override fun getContext(): Context {
        return this
    }

    override fun showMessage(message: String) {
        // Presenter messages appear as toasts.
        ToastUtils.getInstance().show(message)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_web
    }

    override fun initData(savedInstanceState: Bundle?) {
        left_lay.visibility = View.VISIBLE
        left_lay.setOnClickListener { finish() }
        if (intent.hasExtra("title")) {
            // Without a "title" extra the toolbar title keeps its layout value.
            toolbar_center_title.text = intent.extras!!.get("title").toString()
        }
        val url = intent.extras!!.get("url").toString()
        // The view fills webViewLay, and the progress indicator takes its colour from the
        // c00000000 resource.
        agentWeb = AgentWeb.with(this).setAgentWebParent(webViewLay, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)).useDefaultIndicator().setIndicatorColor(resources.getColor(R.color.c00000000)).createAgentWeb().ready().go(url)
        setStatusBar(android.graphics.Color.WHITE, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        agentWeb!!.getWebLifeCycle().onDestroy()
    }

    override fun onPause() {
        super.onPause()
        agentWeb!!.getWebLifeCycle().onPause()
    }

    override fun onResume() {
        // The web view resumes before the base call, while onPause pauses it after the base call.
        agentWeb!!.getWebLifeCycle().onResume()
        super.onResume()
    }

}
