/*
 * Edits the user's nickname. The box starts with the name passed in, and the toolbar's right-hand
 * submit sends the trimmed name as a JSON body {"name": ...} through the presenter. On success,
 * showNameSaved announces the change on the event bus and closes the page.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.mvp.contract.ErrorContract
import cn.belralia.moviefans.mvp.model.SetNameModel
import cn.belralia.moviefans.mvp.presenter.SetNamePresenter
import kotlinx.android.synthetic.main.activity_set_name.*
import org.jetbrains.anko.textColor
import org.json.JSONObject

/**
 * 修改昵称：extra "name" 为当前昵称，提交成功后发出 "modify_data" {name} 并关闭
 */
class SetNameActivity : BaseActivity<SetNamePresenter>(), ErrorContract.ErrorView {

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_set_name
    }

    override fun initPresenter() {
        presenter = SetNamePresenter(SetNameModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)
        toolbar_center_title.text = getString(R.string.nickname)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        left_lay.setOnClickListener { finish() }
        // The right toolbar slot is made visible and serves as the submit button.
        right_lay.visibility = View.VISIBLE
        toolbar_right_title1.text = getString(R.string.submit)
        toolbar_right_title1.textColor = resources.getColor(R.color.cFFB500)
        right_lay.setOnClickListener { modifyName() }
        // A missing "name" extra leaves the box empty.
        val name = intent.getStringExtra("name") ?: ""
        editName.setText(name)
        // Puts the cursor after the existing name.
        editName.setSelection(editName.text.length)
    }

    private fun modifyName() {
        val name = editName.text.toString().trim()
        // An empty or all-space name stops here with a prompt, before any login check or request.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.getInstance().show(getString(R.string.input_nickname))
            return
        }
        val body = JSONObject()
        body.put("name", name)
        // checkLogin is handed the submit step. That step receives the user and sends their token
        // as a "Bearer <token>" header value. NoOpAction is passed as the second argument as it
        // stands.
        checkLogin({ user ->
            presenter!!.submitName(body.toString(), "Bearer ${user.token}")
        }, NoOpAction)
    }

    /**
     * showNameSaved is the presenter's success call: the profile page and the Mine tab are told the
     * new name, then the page closes.
     */
    override fun showNameSaved() {
        val data = JSONObject()
        // The posted name is read from the box again, trimmed, as it stands when the success call
        // arrives.
        data.put("name", editName.text.toString().trim())
        EventBus.getInstance().post("modify_data", data)
        // The refresh event carries only the string "name" as its payload.
        EventBus.getInstance().post("event_refresh_me", "name")
        finish()
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun getContext(): Context {
        return this
    }
}
