/*
 * Lays out a two-section list. View type 0 holds a vertical list of filter rows, and view type 1
 * hosts a nested three-column movie grid. One filter adapter and one movie adapter are owned here
 * and reused on every bind, so the host adds, clears and reads movies through the methods below
 * rather than through this adapter's own data. A filter selection passes from the filter adapter's
 * itemCallback into filterCallback. The filter view's height is stored in filterHeight after its
 * first layout.
 */
package cn.belralia.moviefans.ui.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import cn.belralia.junecore.util.DimenUtil
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MovieEntity
import cn.belralia.moviefans.model.entity.MovieType
import cn.belralia.moviefans.ui.widget.GridDividerBuilder

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MovieTypeAdapter(data: MutableList<MovieType>) : BaseMultiItemQuickAdapter<MovieType, BaseViewHolder>(data) {


    /**
     * Stays 0 until the grid has been set up once. This keeps later binds from stacking another
     * item decoration on the same RecyclerView.
     */
    private var listReady = 0

    /**
     * Stays 0 until the filter view has been laid out at least once.
     */
    var filterHeight = 0

    private val movieAdapter = MovieListAdapter(arrayListOf(), 0, 0)
    private val filterAdapter = MovieFilterRowAdapter(arrayListOf())

    var filterCallback: (Int, Int, Int) -> Unit = { _, _, _ -> }

    init {
        // view type 0: filter rows
        addItemType(0, R.layout.item_movie_type_filter)

        // view type 1: movie grid
        addItemType(1, R.layout.item_movie_type_movie)

        // Two 1.5dp gaps are taken from the screen width and the rest is split into three columns.
        // For example, with a 1080px screen and 4px gaps: (1080 - 8) / 3 = 357, so the width is
        // 358 and the height is (357 / 0.75).toInt() = 476, a 3:4 portrait cell.
        val cellWidth = (DimenUtil.screenWidth - DimenUtil.dp2px(1.5f)*2) / 3
        movieAdapter.setItemWidth(1 + cellWidth)
        movieAdapter.setItemHeight((cellWidth / 0.75).toInt())
    }
    override fun convert(helper: BaseViewHolder, item: MovieType) {
        bindType(helper, item)
    }

    private fun bindFilter(helper: BaseViewHolder, item: MovieType) {
        val recyclerView = helper.getView<RecyclerView>(R.id.filter_listview)

        // The cast only succeeds when the RecyclerView's parent is a FrameLayout. Any other parent
        // throws a ClassCastException.
        val params = recyclerView.layoutParams as FrameLayout.LayoutParams

        val filterlist = item.filterlist

        if (filterlist!=null && filterlist.size > 0) {
            recyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = filterAdapter
            filterAdapter.data.clear()
            filterAdapter.addData(filterlist!!)
            // The callback is set again on every bind. It forwards the three ids to
            // filterCallback.
            filterAdapter.itemCallback = { typeId, categoryId, valueId ->
                filterCallback(typeId, categoryId, valueId)
                LogUtil.debug("setFilter", "typeId: " + typeId + " categoryId: " + categoryId + " valueId:" + valueId)
            }

            val filterView = helper.getView<FrameLayout>(R.id.filterView)
            // This listener removes itself on its first call, so the height is taken once, after
            // measurement, when it is no longer 0.
            filterView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    filterView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    filterHeight = filterView.measuredHeight
                    LogUtil.debug("filterView", "height: $filterHeight")
                }
            })

            // The 20dp bottom margin is used only when filter rows exist. With an empty or null
            // list, the bottom margin is 0.
            params.setMargins(DimenUtil.dp2px(10f), 0, DimenUtil.dp2px(10f), DimenUtil.dp2px(20f))
        } else {
            params.setMargins(DimenUtil.dp2px(10f), 0, DimenUtil.dp2px(10f), 0)
        }
    }

    private fun bindMovieList(helper: BaseViewHolder, item: MovieType) {
        val recyclerView = helper.getView<RecyclerView>(R.id.movielistView)

        if(listReady == 0) {
            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            recyclerView.addItemDecoration(GridDividerBuilder.newBuilder()
                    .setIncludeEdge(false)
                    .setSpacing(DimenUtil.dp2px(1.5f))
                    .setColor(0)
                    .build())
            recyclerView.adapter = movieAdapter
            listReady = 1
        }
    }

    private fun bindType(helper: BaseViewHolder, item: MovieType) {
        when (helper.itemViewType) {
            0 -> bindFilter(helper, item)
            1 -> bindMovieList(helper, item)
        }
    }

    fun addMovies(movielist: Collection<MovieEntity>) {
        movieAdapter.addData(movielist)
    }

    /**
     * Clearing the backing list directly sends no change notice, so the grid is refreshed by hand.
     */
    fun clearMovies() {
        movieAdapter.data.clear()
        movieAdapter.notifyDataSetChanged()
    }

    /**
     * This returns the live list, so changes made through it reach the grid only once something
     * notifies it.
     */
    fun getMovies(): MutableList<MovieEntity> {
        return movieAdapter.data
    }

    /**
     * Call this after changing the filter rows' state, so the rows redraw.
     */
    fun notifyFilterChanged() {
        filterAdapter.notifyDataSetChanged()
    }
}
