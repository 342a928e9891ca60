/*
 * Shows the signed-in user's nickname and avatar and lets the user change both. initViews fills
 * the screen from the MineData extra and subscribes to "modify_data" events so that a nickname
 * changed on another screen appears here too; onDestroy removes that subscription. A new avatar
 * comes from the picker popup into one temporary file, which onActivityResult crops square in
 * place, then scales, saves, displays and uploads through the presenter. When the presenter
 * reports success, showUploaded broadcasts a refresh event.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View

import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.bus.EventCallback
import cn.belralia.junecore.utils.ImageUtils
import cn.belralia.junecore.widget.clipimage.ClipImageActivity
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.model.entity.MineData
import cn.belralia.moviefans.mvp.contract.ProfileContract
import cn.belralia.moviefans.mvp.model.ProfileModel
import cn.belralia.moviefans.mvp.presenter.ProfilePresenter
import cn.belralia.moviefans.ui.widget.AvatarPickerPopup
import cn.belralia.moviefans.util.AppHelper

import com.bumptech.glide.Glide

import java.io.File
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_profile.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.startActivity
import org.json.JSONObject

class ProfileActivity : BaseActivity<ProfilePresenter>(), ProfileContract.ProfileView {

    companion object

    /**
     * Created together with tempImageFile on the first showPicker call and kept until the activity
     * ends, so every pick reuses the same output file.
     */
    private var avatarPicker: AvatarPickerPopup? = null
    private var tempImageFile: File? = null

    /**
     * The file is sent as a multipart part named "avatar". Only checkLogin's first callback starts
     * the upload, with the user's token after "Bearer "; the second callback does nothing.
     */
    private fun uploadImage(path : String) {
        val file = File(path)
        val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val avatar = MultipartBody.Part.createFormData("avatar", file.name,  fileBody)

        checkLogin( { user ->
            presenter!!.uploadAvatar(avatar, "Bearer ${user.token}")
        }, {} )
    }

    /**
     * The popup and file are created once, but prepare and showPopup run on every call.
     */
    private fun showPicker() {
        if (null == avatarPicker) {
            avatarPicker = AvatarPickerPopup(this)
            tempImageFile = AppHelper.createImageFile()
            avatarPicker?.setOutputFile(tempImageFile!!)
        }

        avatarPicker?.prepare()
        avatarPicker?.showPopup()
    }

    private fun observeModifyData() {
        // Only the "name" key is read and any other JSON is ignored. Registration uses the same
        // key that onDestroy unregisters.
        EventBus.getInstance().register("modify_data", object: EventCallback<JSONObject> {
            override fun getType(): Class<JSONObject> {
                return JSONObject::class.java
            }

            override fun onEvent(data: JSONObject) {
                if (data.has("name")) {
                    val name = data.getString("name")
                    nickname.text = name
                }
            }

            override fun onError(throwable: Throwable) {

            }

        })
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_profile

    override fun initPresenter() {
        presenter = ProfilePresenter(ProfileModel(), this)
    }

    override fun showMessage(message: String) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        left_lay.visibility = View.VISIBLE
        toolbar_center_title.text = getString(R.string.profile)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        left_lay.setOnClickListener { this@ProfileActivity.finish() }

        observeModifyData()

        // The activity must be started with a MineData extra under "mine"; if there are no extras
        // at all, the !! throws.
        val mine = intent.extras!!.get("mine") as MineData
        if (null != mine) {
            nickname.text = mine.name

            (if (TextUtils.isEmpty(mine.avatar))
                Glide.with(this).load(R.mipmap.default_header_icon)
            else
                Glide.with(this).load(mine.avatar)).into(userHeader)
        }


        change_head.setOnClickListener { _ ->
            showPicker()
        }

        change_name.setOnClickListener {_ ->
            startActivity<SetNameActivity>("name" to nickname.text.toString())
        }

        // A null or empty introduction is passed on as "", so SetInfoActivity always receives a
        // string.
        info_layout.setOnClickListener { _ ->
            if (TextUtils.isEmpty(mine.introduction))
                startActivity<SetInfoActivity>("info" to "")
            else
                startActivity<SetInfoActivity>("info" to mine.introduction)

        }

        setStatusBar(Color.WHITE, true)
    }

    /**
     * Other screens listening for "event_refresh_me" reload; the payload is not read here.
     */
    override fun showUploaded() {
        EventBus.getInstance().post("event_refresh_me", "22")
    }

    override fun getContext(): Context {
        return this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Nothing can be handled before the picker has been opened once, because every branch
        // below reads or writes tempImageFile; a cancelled pick, capture or crop brings nothing.
        val path = tempImageFile?.path ?: return
        if (resultCode != RESULT_OK) return

        // For request code 4 the returned intent's content is first copied into tempImageFile, so
        // the crop below can read it from the same path as a camera capture.
        if (requestCode == 4) {
            ImageUtils.copyToFile(data, tempImageFile, 100, this)
            ClipImageActivity.options()
                    .aspectX(1)
                    .aspectY(1)
                    .inputPath(path)
                    .outputPath(path)
                    .useCircle(false)
                    .startForResult(this, 6709)
        }

        // The camera writes straight into tempImageFile, which was given to the picker as its
        // output file, so no copy is made before cropping.
        if (requestCode == ImageUtils.REQUEST_CAMERA) {
            ClipImageActivity.options()
                    .aspectX(1)
                    .aspectY(1)
                    .inputPath(path)
                    .outputPath(path)
                    .useCircle(false)
                    .startForResult(this, 6709)
        }

        // 6709 is the request code the crop screen was started with
        if (requestCode == 6709) {
            // The crop screen wrote its result back to the temp path, and that path is recovered
            // from the result intent.
            val clipImageUri = ClipImageActivity.Options.fromIntent(data).getOutputPath()

            // The pattern gives a name such as eight date digits, an underscore and six time
            // digits, so each save gets a new name to the second.
            val time = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)).toString()

            // The cropped image is decoded, passed through scaleBitmap with a factor of 2.0f and
            // saved under the timestamp name. The returned path is both shown and uploaded.
            val imageFile = ImageUtils
                    .saveBitmap(time,
                            ImageUtils.scaleBitmap(
                                    BitmapFactory.decodeFile(clipImageUri),
                                    2.0f))

            Glide.with(this).load(imageFile).into(userHeader)

            uploadImage(imageFile)
        }


    }

    /**
     * The unregister runs before super so that no "modify_data" event can reach the views of this
     * activity after it is gone.
     */
    override fun onDestroy() {
        EventBus.getInstance().unregister("modify_data")
        super.onDestroy()
    }
}
