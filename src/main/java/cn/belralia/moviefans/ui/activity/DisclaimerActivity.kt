/*
 * Shows a static disclaimer screen with a toolbar title and a back control that closes the
 * activity. The synthetic view properties resolve ids in activity_disclaimer, so they work only
 * after that layout is set as the content view.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.mvp.contract.DisclaimerContract
import cn.belralia.moviefans.mvp.model.DisclaimerModel
import cn.belralia.moviefans.mvp.presenter.DisclaimerPresenter
import kotlinx.android.synthetic.main.activity_disclaimer.*

class DisclaimerActivity : BaseActivity<DisclaimerPresenter>(), DisclaimerContract.DisclaimerView {

    override fun getLayoutId(bundle: Bundle?): Int {
        return R.layout.activity_disclaimer
    }

    override fun initViews(bundle: Bundle?) {
        left_lay.setVisibility(View.VISIBLE)
        toolbar_center_title.setText(getString(R.string.disclaimer))
        toolbar_center_title.setTextColor(getResources().getColor(R.color.c222222))
        // Closing via finish() keeps this screen out of the back stack once it is left.
        left_lay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }

        })
        text.setText(getString(R.string.disclaimer_text))
        setStatusBar(Color.WHITE, true)
    }

    override fun initPresenter() {
        presenter = DisclaimerPresenter(DisclaimerModel(), this)
    }

    override fun getContext(): Context {
        return this
    }

    // Messages are ignored, since this screen loads nothing.
    override fun showMessage(message: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
