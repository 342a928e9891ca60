/*
 * Binds recommended titles: the cover is loaded through Glide with a default image, then the
 * title, an actor line, a category line and a play count line. Each optional line is shown only
 * when its text is non-empty and is hidden otherwise. Clicks report the adapter position through
 * onItemClick.
 */
package cn.belralia.moviefans.ui.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.SuggestData

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlayerRecommendAdapter(data: MutableList<SuggestData>) : BaseQuickAdapter<SuggestData, BaseViewHolder>(R.layout.item_player_recommend, data) {

    var onItemClick: (Int) -> Unit = {}

    private fun bindSuggestion(helper: BaseViewHolder?, item: SuggestData) {
        helper?.apply {
            // An empty or null image URL loads the default cover directly instead of making a
            // request that would fail.
            if (!TextUtils.isEmpty(item.img)) {
                Glide.with(mContext).load(item.img).placeholder(R.mipmap.default_cover).into(getView<ImageView>(R.id.movie_cover))
            } else {
                Glide.with(mContext).load(R.mipmap.default_cover).into(getView<ImageView>(R.id.movie_cover))
            }
            setText(R.id.movie_title, item.name)
            // When detail is null, playActor and playCate are hidden.
            item.detail?.apply {
                // Visibility is set in both branches because recycled rows could otherwise still
                // show lines from an earlier item.
                if (!TextUtils.isEmpty(actor)) {
                    setVisible(R.id.playActor, true)
                    setText(R.id.playActor, "主演：$actor")
                } else {
                    setVisible(R.id.playActor, false)
                }

                if (!TextUtils.isEmpty(tagText)) {
                    setVisible(R.id.playCate, true)
                    setText(R.id.playCate, "类型：$tagText")
                } else {
                    setVisible(R.id.playCate, false)
                }
            } ?: run {
                setVisible(R.id.playActor, false)
                setVisible(R.id.playCate, false)
            }

            if (!TextUtils.isEmpty(item.sourcePlaySumText)) {
                setVisible(R.id.playNum, true)
                // Joining the Spanned with a String uses its toString(), so the HTML markup is
                // parsed and dropped and only the plain text is shown.
                setText(R.id.playNum, "播放：" + Html.fromHtml(item.sourcePlaySumText))
            } else {
                setVisible(R.id.playNum, false)
            }

            // The position is read at click time, so it matches the row's current place in the
            // list.
            itemView.setOnClickListener { onItemClick(adapterPosition) }
        }
    }


    override fun convert(helper: BaseViewHolder, item: SuggestData) {
        bindSuggestion(helper, item)
    }
}
