/*
 * Sends feedback: the user picks a type from a four-column grid of chips, writes text and submits.
 * The types come from a string array, and the adapter keeps the chosen index in selectedPosition,
 * which this screen sets. submit checks the text, builds a JSON body and sends it through the
 * presenter with a Bearer token; without a user it opens LoginActivity. On success the presenter
 * calls showSubmitSuccess, which shows a toast and closes the screen.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.mvp.contract.FeedbackContract
import cn.belralia.moviefans.mvp.model.FeedbackModel
import cn.belralia.moviefans.mvp.presenter.FeedbackPresenter
import cn.belralia.moviefans.ui.adapter.FeedbackAdapter
import kotlinx.android.synthetic.main.activity_feedback.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * 意见反馈：选择类型，填写内容后提交
 */
class FeedbackActivity : BaseActivity<FeedbackPresenter>(), FeedbackContract.FeedbackView {

    private var typeAdapter: FeedbackAdapter? = null
    private val types: MutableList<String> = ArrayList()

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_feedback
    }

    override fun initPresenter() {
        presenter = FeedbackPresenter(FeedbackModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)
        toolbar_center_title.text = getString(R.string.feedback)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        left_lay.setOnClickListener { finish() }

        // The chips show the array in resource order, and the chosen index reads back from this
        // same list.
        types.addAll(resources.getStringArray(R.array.feedback_types))
        typeAdapter = FeedbackAdapter(types)
        typeList.layoutManager = GridLayoutManager(this, 4)
        typeList.adapter = typeAdapter
        // The adapter only reports the tapped chip; the selection is moved here and redrawn.
        typeAdapter!!.itemCallback = { position ->
            typeAdapter!!.selectedPosition = position
            typeAdapter!!.notifyDataSetChanged()
        }
        submitBtn.setOnClickListener { submit() }
    }

    private fun submit() {
        // Trimmed, so text made only of spaces counts as empty.
        val content = editFeedback.text.toString().trim()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.getInstance().show(getString(R.string.feedback_hint))
            return
        }
        val body = JSONObject()
        // The type is sent as its label text, not its index; the starting index comes from the
        // adapter.
        body.put("type", types[typeAdapter!!.selectedPosition])
        body.put("content", content)
        // The body is built before the login check, so the same body is sent once a user is
        // present.
        checkLogin({ user ->
            presenter!!.submitFeedback(body.toString(), "Bearer ${user.token}")
        }, {
            startActivity<LoginActivity>()
        })
    }

    override fun showSubmitSuccess() {
        ToastUtils.getInstance().show(getString(R.string.feedback_success))
        // Closes only on success; failures arrive as a toast through showMessage.
        finish()
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun getContext(): Context {
        return this
    }
}
