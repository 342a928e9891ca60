/*
 * Binds search results into item_search_result cards showing the cover, title, optional play
 * count, area, actors and genre, a source label and a horizontal strip of episode tiles. Each card
 * nests a SearchResultEpisodeAdapter. Its tile callbacks are forwarded, with the result's id and
 * name, to onEpisodeClick and onMoreEpisodes, which the owner assigns. Tapping the card or its
 * play button opens PlayerActivity with the result id under the "id" extra.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView

import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.SearchResult
import cn.belralia.moviefans.model.entity.VideoPlayD
import cn.belralia.moviefans.ui.activity.PlayerActivity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.jetbrains.anko.startActivity

class SearchResultAdapter(
        data: MutableList<SearchResult>,
        sources: Array<String>
) : BaseQuickAdapter<SearchResult, BaseViewHolder>(R.layout.item_search_result, data) {

    /**
     * Receives the result id and the zero-based episode index reported by the nested tile adapter;
     * the default ignores both.
     */
    var onEpisodeClick: (id: Int, episode: Int) -> Unit = {id, episode ->

    }

    /**
     * Called from the more tile with the result's full play list, even when the strip showed only
     * its first six entries.
     */
    var onMoreEpisodes: (id: Int, name: String, list: MutableList<VideoPlayD>) -> Unit = {id, name, list ->

    }

    /**
     * Filled from sources once at construction. Entries 1 to 5 are read by result source, so
     * sources needs at least six entries; entry 0 is never read here.
     */
    private val sourceNames: MutableList<String> = mutableListOf()

    init {
        sourceNames.addAll(sources)
    }

    override fun convert(helper: BaseViewHolder, item: SearchResult) {
        helper.apply {

            // A null or empty img falls back to the default cover, which also serves as the
            // placeholder while a remote image loads.
            if (!TextUtils.isEmpty(item.img)) {
                Glide.with(mContext)
                    .load(item.img)
                    .placeholder(R.mipmap.default_cover)
                    .into(getView<ImageView>(R.id.movie_cover))
            } else {
                Glide.with(mContext)
                    .load(R.mipmap.default_cover)
                    .into(getView<ImageView>(R.id.movie_cover))
            }

            setText(R.id.movie_title, item.name)

            // The play count text may carry HTML markup, so it is parsed before display. Each
            // optional row is hidden when empty, because recycled views would otherwise keep an
            // earlier item's text.
            if (!TextUtils.isEmpty(item.sourcePlaySumText)) {
                setText(R.id.playNum, "播放：${Html.fromHtml(item.sourcePlaySumText)}")
                setVisible(R.id.playNum, true)
            } else {
                setVisible(R.id.playNum, false)
            }

            if (!TextUtils.isEmpty(item.area)) {
                setText(R.id.playArea, "地区：${item.area}")
                setVisible(R.id.playArea, true)
            } else {
                setVisible(R.id.playArea, false)
            }

            // A missing detail hides both the actor and genre rows.
            if (item.detail != null) {
                if (!TextUtils.isEmpty(item.detail?.actor)) {
                    setText(R.id.playActor, "主演：${item.detail?.actor}")
                    setVisible(R.id.playActor, true)
                } else {
                    setVisible(R.id.playActor, false)
                }

                if (!TextUtils.isEmpty(item.detail?.tagText)) {
                    setText(R.id.playCate, "类型：${item.detail?.tagText}")
                    setVisible(R.id.playCate, true)
                } else {
                    setVisible(R.id.playCate, false)
                }
            } else {
                setVisible(R.id.playActor, false)
                setVisible(R.id.playCate, false)
            }

            // Source codes 1 to 5 map to their configured names; any other value, such as 0 or 7,
            // uses the from_net text. The chosen name fills the from_text format string.
            setText(R.id.playSrc, String.format(mContext.getString(R.string.from_text), if (item.source == 1 || item.source == 2 || item.source == 3 || item.source == 4 || item.source == 5) {
                sourceNames[item.source]
            } else {
                mContext.getString(R.string.from_net)
            }))

            // A fresh layout manager and tile adapter are set on every bind, replacing whatever a
            // recycled card held.
            if (item.plays != null && item.plays.size > 0) {
                val episodeList = getView<RecyclerView>(R.id.episodeList)!!
                episodeList.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)

                // With 9 plays, only the first 6 go to the strip, whose last tile then becomes the
                // more tile. subList is a view on item.plays, not a copy.
                if (item.plays.size > 6) {
                    val episodeAdapter = SearchResultEpisodeAdapter(item.plays.subList(0, 6))
                    episodeList.adapter = episodeAdapter
                    episodeAdapter.onItemClick = {
                        onEpisodeClick(item.id, it)
                    }
                    episodeAdapter.onMoreClick = {
                        onMoreEpisodes(item.id, item.name, item.plays)
                    }
                } else {
                    val episodeAdapter = SearchResultEpisodeAdapter(item.plays)
                    episodeList.adapter = episodeAdapter
                    episodeAdapter.onItemClick = {
                        onEpisodeClick(item.id, it)
                    }
                    episodeAdapter.onMoreClick = {
                        onMoreEpisodes(item.id, item.name, item.plays)
                    }
                }
            } else {
                // With no plays, detaching the adapter clears tiles left over from a recycled
                // card.
                getView<RecyclerView>(R.id.episodeList)!!.adapter = null
            }

            // The card and the play button open the same player screen.
            itemView.setOnClickListener {
                mContext.startActivity<PlayerActivity>("id" to item.id)
            }

            val playBtn = getView<ImageView>(R.id.playBtn)!!
            playBtn.setOnClickListener {
                mContext.startActivity<PlayerActivity>("id" to item.id)
            }
        }
    }

}
