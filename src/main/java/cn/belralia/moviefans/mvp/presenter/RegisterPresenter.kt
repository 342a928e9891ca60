/*
 * Keeps a view informed of what the user types into three fields (a phone number, a password and a
 * code) and offers two length checks on those values. watchInputs attaches one TextWatcher per
 * field. After each edit, that watcher stores its field's text in a local shared with the other
 * two watchers and sends all three values to showInputs. isPhoneValid and isFormValid are pure
 * functions that never read the stored text, so callers must pass the values in.
 */
package cn.belralia.moviefans.mvp.presenter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import cn.belralia.moviefans.mvp.contract.SearchContract
import java.util.WeakHashMap

class RegisterPresenter constructor(model: SearchContract.SearchModelApi, rootView: SearchContract.SearchView) :
        CommonPresenter<SearchContract.SearchModelApi, SearchContract.SearchView>(model, rootView) {

    /**
     * 监听手机号、密码和验证码的输入并刷新视图
     */
    fun watchInputs(editPhone: EditText, editPass: EditText, codeEdit: EditText) {
        // The three values are shared by all three watchers, so every showInputs call gets the
        // latest text of each field; a field stays empty until its first edit.
        var phone = ""
        var pass = ""
        var code = ""

        // Every watcher leaves beforeTextChanged and onTextChanged empty, so the view is updated
        // once per edit, after the Editable already holds its new text.
        editPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only the phone field also drives showPhone and showPhoneLength; the latter receives the
                // character count, e.g. 11 for a full number.
                mView.showPhone(s.toString())
                phone = s.toString()
                mView.showInputs(phone, pass, code)
                mView.showPhoneLength(phone.length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        editPass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                pass = s.toString()
                mView.showInputs(phone, pass, code)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        codeEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                code = s.toString()
                mView.showInputs(phone, pass, code)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Checks length only, not digits: an 11-character string passes, 10 or 12 characters fail, and
     * an empty string fails.
     */
    fun isPhoneValid(phone: String): Boolean {
        return !TextUtils.isEmpty(phone) && phone.length == 11
    }

    /**
     * All three values must be non-empty, the phone exactly 11 characters and the password 5 to 15
     * characters inclusive. For example, a 4-character password fails, 5 or 15 pass, and 16 fails.
     * The code is only checked for being non-empty.
     */
    fun isFormValid(phone: String, pass: String, code: String): Boolean {
        return !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass) &&
                !TextUtils.isEmpty(code) && pass.length >= 5 && pass.length <= 15 && phone.length == 11
    }

    override fun onDestroy() {
    }

    fun setParams(params: WeakHashMap<String, String>) {

    }

}
