/*
 * Lets a user edit a short introduction of up to 60 characters and submit it. initView fills the
 * editor from the "info" extra and sets up the toolbar: the left area closes the screen and the
 * right one runs modifyInfo. modifyInfo checks the text, wraps it as {"introduction": ...} JSON
 * and passes it, with a Bearer token, to SetInfoPresenter. When showComplete is called, a refresh
 * event is posted and the screen closes.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.mvp.contract.ProgressContract
import cn.belralia.moviefans.mvp.model.SetInfoModel
import cn.belralia.moviefans.mvp.presenter.SetInfoPresenter
import kotlinx.android.synthetic.main.activity_set_info.*
import org.jetbrains.anko.textColor
import org.json.JSONObject

class SetInfoActivity : BaseActivity<SetInfoPresenter>(), ProgressContract.ProgressView {


    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_set_info
    }

    override fun initPresenter() {
        // The presenter gets this activity as its view, which is how showMessage and showComplete
        // are reached.
        presenter = SetInfoPresenter(SetInfoModel(), this)
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun initView(savedInstanceState: Bundle?) {
        left_lay.visibility = View.VISIBLE
        toolbar_center_title.text = getString(R.string.info)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        left_lay.setOnClickListener {
            finish()
        }
        right_lay.visibility = View.VISIBLE
        toolbar_right_title1.text = getString(R.string.submit)
        toolbar_right_title1.textColor = resources.getColor(R.color.cFFB500)
        right_lay.setOnClickListener {
           modifyInfo()
        }
        // The intent must carry extras, or the !! throws. A missing "info" key gives the text
        // "null", because toString is called on null.
        val info = intent.extras!!.get("info").toString()
        editInfo.setText(info)
        editInfo.setSelection(info.length)
        editInfo.addTextChangedListener( object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // This live count uses String length, the same measure as the 60 limit in
                // modifyInfo.
                tipNum.text = s.length.toString()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        setStatusBar(Color.WHITE, true)
    }

    override fun getContext(): Context {
        return this
    }



    override fun onDestroy() {
        super.onDestroy()
    }

    private fun modifyInfo() {
        val info = editInfo.text.toString()
        if (TextUtils.isEmpty(info)) {
            showMessage("请输入简介")
            return
        }
        // Empty text is rejected first. A 60-character text passes, while a 61-character one shows
        // a toast and sends no request.
        if (info.length > 60) {
            showMessage("简介不能超过60字")
            return
        }
        val body = JSONObject()
        body.put("introduction", info)
        // The request is sent only when a user is present, with that user's token as a Bearer
        // header. With no user, NoOpAction runs and nothing happens.
        checkLogin({ user ->
            presenter!!.submitInfo(body.toString(), "Bearer ${user.token}")
        }, NoOpAction)

    }

    override fun showComplete() {
        // SettingActivity posts the same event name on logout with a different payload, so
        // anything listening for it refreshes in both cases.
        EventBus.getInstance().post("event_refresh_me", "666info")
        finish()
    }
}
