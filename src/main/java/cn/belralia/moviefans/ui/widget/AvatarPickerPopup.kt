/*
 * A popup with two choices that hand control to other apps, and both dismiss the popup first.
 * take_photo launches a camera capture that writes into outputFile through a FileProvider uri.
 * pick_photo launches the gallery picker. The result comes back to the given activity under the
 * matching request code.
 */
package cn.belralia.moviefans.ui.widget

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import android.view.animation.Animation
import cn.belralia.junecore.utils.ImageUtils
import cn.belralia.junecore.widget.popup.BasePopup
import cn.belralia.moviefans.R
import java.io.File

/**
 * Offers a new photo (written into the output file, result code ImageUtils.REQUEST_CAMERA) or a
 * picture from the gallery (result code 4). prepare binds the choices before each show.
 */
class AvatarPickerPopup(private val activity: Activity) : BasePopup(activity) {

    /**
     * Must be set through setOutputFile before take_photo is tapped, or outputFile!! throws.
     */
    private var outputFile: File? = null

    init {
        setAnimationStyle(R.style.PopupAnimation)
    }

    fun setOutputFile(file: File) {
        outputFile = file
    }

    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.popup_avatar_picker)
    }

    override fun getDismissView(): View? {
        return findViewById(R.id.cancel_pick)
    }

    override fun createShowAnimation(): Animation? {
        // Returns no show animation; the window's PopupAnimation style is set in init.
        return null
    }

    override fun getAnimationView(): View {
        return popupWindowView
    }

    fun prepare() {
        findViewById(R.id.take_photo).setOnClickListener {
            dismiss()
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared for the app. The write-grant flag lets the camera app write
            // through that uri.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", outputFile!!)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            activity.startActivityForResult(intent, ImageUtils.REQUEST_CAMERA)
        }
        findViewById(R.id.pick_photo).setOnClickListener {
            dismiss()
            activity.startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4)
        }
    }
}
