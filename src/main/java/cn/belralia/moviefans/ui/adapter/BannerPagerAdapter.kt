/*
 * Pages a banner of images from ads, building one ImageView per entry at construction and reusing
 * those same view objects whenever a page is instantiated or destroyed, which is why
 * isViewFromObject compares by identity. instantiateItem sizes each view to the screen width,
 * wires its click to urlCallback and starts a Glide bitmap load through BannerImageTarget. Callers
 * assign urlCallback after construction. No state is saved or restored.
 */
package cn.belralia.moviefans.ui.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.moviefans.model.entity.Ad
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.util.ArrayList

class BannerPagerAdapter(private val activity: Activity, private val ads: List<Ad>) : PagerAdapter() {

  /**
   * Index-aligned with ads, one view per entry; null when ads is empty, so getCount then reports
   * 0.
   */
  private val views: MutableList<ImageView>?

  init {
    if (ads.isNotEmpty()) {
      views = ArrayList()
      (ads.indices).mapTo(views) { ImageView(activity) }
    } else {
      views = null
    }

  }

  var urlCallback: (String) -> Unit = {}

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    return view === obj
  }

  override fun getCount(): Int {
    return views?.size ?: 0
  }

  override fun saveState(): Parcelable? {
    return null
  }

  override fun restoreState(parcelable: Parcelable?, classLoader: ClassLoader?) {
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    // Removes the pre-built view that instantiateItem added at this position; the !! relies on the
    // pager only destroying pages counted by getCount, which is 0 when views is null.
    container.removeView(views!![position])
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    if (views != null && views.size > 0) {
      val width = DimenUtil.screenWidth
      // Keeps a 2.3:1 banner ratio; a 1080 px wide screen gives 1080 / 2.3 = 469.56, truncated to
      // 469 px.
      val height = (width / 2.3).toInt()
      views[position].layoutParams = LinearLayout.LayoutParams(width, height)
      views[position].scaleType = ImageView.ScaleType.CENTER_CROP
      // urlCallback is read when the click happens, so a callback assigned after binding still
      // receives the entry's url.
      views[position].setOnClickListener { urlCallback.invoke(ads[position].url) }
      loadImage(ads[position].img, views[position])
      container.addView(views[position])
      return views[position]
    } else {
      // This fallback view is never added to the container.
      return ImageView(container.context)
    }
  }

  private fun loadImage(url: String, imageView: ImageView) {
    Glide.with(activity).load(url).asBitmap().into(BannerImageTarget(imageView))
  }

  /**
   * Glide calls onResourceReady on the main thread, and the bitmap is then set directly on the
   * wrapped ImageView.
   */
  class BannerImageTarget(private val view: ImageView) : SimpleTarget<Bitmap>() {

    fun showBitmap(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
      view.setImageBitmap(resource)
    }

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
      showBitmap(resource, glideAnimation)
    }
  }
}
