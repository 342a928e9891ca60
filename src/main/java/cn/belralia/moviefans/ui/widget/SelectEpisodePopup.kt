/*
 * Shows one movie's episodes in a six-column grid and reports which one was tapped. initViews must
 * run before showEpisodes, because showEpisodes dereferences the adapter and title view with !!.
 * The list given to the adapter in initViews is refilled in place by each showEpisodes call, and
 * then the adapter is notified. A tap passes the movieId from the latest showEpisodes and the
 * tapped index to onEpisodeSelected, then dismisses the popup.
 */
package cn.belralia.moviefans.ui.widget

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.widget.popup.BasePopup
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.VideoPlayD
import cn.belralia.moviefans.ui.adapter.SearchGridEpisodeAdapter

class SelectEpisodePopup(private val activity: Activity) :BasePopup(activity){
    private var movieName:TextView? = null
    private var episodeList:RecyclerView? = null
    private var adapter: SearchGridEpisodeAdapter? = null

    /**
     * Never reassigned. showEpisodes clears and refills this same instance, which is the one
     * handed to the adapter in initViews.
     */
    private val plays = mutableListOf<VideoPlayD>()

    /**
     * Defaults to a no-op, so taps are ignored until a caller assigns a handler.
     */
    var onEpisodeSelected:(movieId:Int, episodeIndex:Int)->Unit = {_, _ -> }


    init {
        setAnimationStyle(R.style.PopupAnimation)
    }

    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.select_episode_popup)
    }

    fun showEpisodes(movieId:Int, videoName:String, plays:List<VideoPlayD>){
        // Clearing before addAll replaces the old episodes instead of appending to them.
        this.plays.clear()
        this.plays.addAll(plays)
        adapter!!.notifyDataSetChanged()

        movieName!!.text = videoName
        // The close listener is set on every call, replacing the one from the previous call.
        findViewById(R.id.closeBtn).setOnClickListener { dismiss() }

        // Re-registered on every call, so a click reports the movieId from the latest
        // showEpisodes and then closes the popup.
        adapter!!.itemCallback = { episodeIndex->
            onEpisodeSelected(movieId, episodeIndex)
            dismiss()
        }
    }

    override fun getDismissView(): View? {
        return null
    }

    override fun createShowAnimation(): Animation? {
        return null
    }

    override fun getAnimationView(): View {
       return popupWindowView
    }

    fun initViews(){
        movieName = findViewById(R.id.movie_name) as TextView
        episodeList = findViewById(R.id.episode_list) as RecyclerView
        // Six columns, so an episode at index 7 appears in row 1 (counting from 0), column 1.
        episodeList!!.layoutManager = GridLayoutManager(activity, 6)
        episodeList!!.addItemDecoration(GridDividerBuilder.newBuilder()
                .setIncludeEdge(false)
                .setVerticalSpacing(DimenUtil.dp2px(5F))
                .setHorizontalSpacing(DimenUtil.dp2px(5F))
                .build())

        adapter = SearchGridEpisodeAdapter(plays)
        episodeList!!.adapter = adapter
    }
}
