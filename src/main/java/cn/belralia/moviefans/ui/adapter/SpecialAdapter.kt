/*
 * Binds a two-type list. Rows of type 0 show a cover card from detailData, and rows of type 1 show
 * movielist in a nested three-column grid through MovieAdapter. convert routes each row by its
 * itemViewType to the layout registered in init. The cover bitmap is fetched synchronously by
 * Glide on an io thread and drawn by BitmapBinder on the main thread. Follow and like taps only
 * report the item's id through the callbacks; the adapter never changes follow or like state
 * itself.
 */
package cn.belralia.moviefans.ui.adapter

import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.widget.bitmap.BitmapBinder
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.SpecialType
import cn.belralia.moviefans.ui.widget.GridDividerBuilder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SpecialAdapter(data: MutableList<SpecialType>) : BaseMultiItemQuickAdapter<SpecialType, BaseViewHolder>(data) {

  var followCallback: (Int) -> Unit = {}
  /**
   * Receives the item's id and the like ImageView that was tapped.
   */
  var likeCallback: (Int, View) -> Unit = { _, _ -> }

  init {
    // These type values must match the cases in dispatchItem.
    addItemType(0, R.layout.item_special_cover)
    addItemType(1, R.layout.item_special_listview)
  }

  private fun bindCoverItem(holder: BaseViewHolder, item: SpecialType) {
    // A cover row with null detailData is left unbound and keeps whatever a recycled holder showed
    // before.
    item.detailData?.let {
      val coverImg = holder.getView<ImageView>(R.id.cover_img)
      val userHeader = holder.getView<ImageView>(R.id.user_header)

      // Fetch the cover bitmap off the main thread, then render it into the cover image
      Observable
          .create(ObservableOnSubscribe<Bitmap> { emitter ->
            val bitmap = Glide.with(mContext)
                .load(item.detailData?.img)
                .asBitmap()
                .centerCrop()
                .into(200, 200)
                .get()
            // Nothing is emitted when the load yields null.
            bitmap?.let {
              emitter.onNext(it)
            }
          })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({
            BitmapBinder.with(mContext)
                .from(it)
                .into(coverImg)
          }, {
            // A failed load leaves the cover as it is.
          })

      // The same img URL also fills the user header, through an ordinary asynchronous Glide load.
      Glide.with(mContext).load(item.detailData?.img).into(userHeader)
      holder.setText(R.id.play_title, item.detailData!!.title)
      holder.setText(R.id.play_info, item.detailData!!.info)
      holder.setText(R.id.like_num, item.detailData!!.likeCount.toString())

      val follow = holder.getView<TextView>(R.id.follow)

      // Each branch sets the label text and also yields the colour: isFollow == 1 gives the
      // followed label in cf9d80d, and any other value gives the follow label in c222222.
      follow.setTextColor(
          if (item.detailData!!.isFollow == 1) {
            follow.text = mContext.getString(R.string.followed)
            mContext.resources.getColor(R.color.cf9d80d)
          } else {
            follow.text = mContext.getString(R.string.follow)
            mContext.resources.getColor(R.color.c222222)
          }
      )

      // Followed rows get the bordered drawable, all other rows the filled one.
      follow.setBackgroundResource(
          if (item.detailData!!.isFollow == 1) {
            R.drawable.border_f9d80d_tran_r30_val
          } else {
            R.drawable.fill_f9d80d_r30_val
          }
      )

      val likeBtn = holder.getView<ImageView>(R.id.like_btn)

      // isHead == 1 selects the liked icon; any other value selects the unliked one.
      likeBtn.setImageResource(
          if (item.detailData!!.isHead == 1) {
            R.mipmap.topic_liked
          } else {
            R.mipmap.topic_dis_like
          }
      )

      // Listeners are reassigned on every bind, replacing those left by the previous item in a
      // recycled holder.
      follow.setOnClickListener {
        followCallback.invoke(item.detailData!!.id)
      }

      likeBtn.setOnClickListener {
        likeCallback.invoke(item.detailData!!.id, likeBtn)
      }
    }
  }

  private fun bindListItem(holder: BaseViewHolder, type: SpecialType) {
    val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
    type.movielist?.let {
      // An empty or null movielist leaves the RecyclerView with whatever layout manager and
      // adapter it held before.
      if (it.size > 0) {
        recyclerView.layoutManager = GridLayoutManager(mContext, 3)
        // The divider is added once; a row bound again keeps it.
        if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
            GridDividerBuilder.newBuilder()
                .setIncludeEdge(false)
                .setSpacing(DimenUtil.dp2px(1.5f))
                .setColor(0)
                .build()
        )
        // A new MovieAdapter is created on every bind of the row.
        val movieAdapter = MovieAdapter(it)
        // Three columns share the screen after two 1.5 dp gaps: if dp2px(1.5f) is 4 px on a 1080
        // px screen, width is about (1080 − 8) / 3 = 357 and height 357 / 0.75 = 476, a 3:4
        // portrait cell.
        val width = (DimenUtil.screenWidth - 2 * DimenUtil.dp2px(1.5f)) / 3
        movieAdapter.setWidth(width + 1)
        movieAdapter.setHeight((width / 0.75).toInt())
        recyclerView.adapter = movieAdapter
      }

    }
  }

  override fun convert(holder: BaseViewHolder, item: SpecialType) {
    dispatchItem(holder, item)
  }

  private fun dispatchItem(helper: BaseViewHolder, item: SpecialType) {
    // View types other than 0 and 1 are left unbound.
    when (helper.itemViewType) {
      0 -> {
        bindCoverItem(helper, item)
      }
      1 -> {
        bindListItem(helper, item)
      }
    }
  }
}
