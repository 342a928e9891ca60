/*
 * Shows one Home category page: a filter row built from the category list, a paged movie grid
 * below it, and a horizontal summary of the chosen filter words. The summary appears once the
 * filters scroll out of sight. Any filter change goes through applyFilters, which rebuilds
 * valueIds and the summary and restarts at page 1; reaching the bottom asks for page + 1. page,
 * loading and noMore are shared by the scroll listener, loadPage and the two view callbacks, so
 * one request runs at a time and paging stops after an empty page.
 */
package cn.belralia.moviefans.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.belralia.junecore.base.BaseMvpFragment
import cn.belralia.moviefans.R
import cn.belralia.moviefans.model.entity.MovieEntity
import cn.belralia.moviefans.model.entity.MovieType
import cn.belralia.moviefans.model.entity.TypeCate
import cn.belralia.moviefans.mvp.contract.MovieContract
import cn.belralia.moviefans.mvp.model.MovieModel
import cn.belralia.moviefans.mvp.presenter.MoviePresenter
import cn.belralia.moviefans.ui.adapter.FilterTextAdapter
import cn.belralia.moviefans.ui.adapter.MovieTypeAdapter
import kotlinx.android.synthetic.main.fragment_type_list.*

/**
 * 首页分类页（Home 第 1..n 页）：筛选行 + 分页影片网格，滚过筛选区后显示已选条件摘要
 */
class TypeListFragment : BaseMvpFragment<MoviePresenter>(), MovieContract.MovieView {

    companion object {
        /**
         * index is the position among the category tabs (pager page minus 1).
         */
        fun newInstance(categories: List<TypeCate>?, index: Int, name: String, typeId: Int): TypeListFragment {
            val fragment = TypeListFragment()
            val args = Bundle()
            // Null categories are stored as an empty list. The list is copied into an ArrayList so
            // the Bundle can hold it as Serializable.
            args.putSerializable("categories", ArrayList(categories ?: emptyList()))
            args.putInt("index", index)
            args.putString("name", name)
            args.putInt("typeId", typeId)
            fragment.arguments = args
            return fragment
        }
    }

    private val movieTypes: MutableList<MovieType> = ArrayList()
    private val filterWords: MutableList<String> = ArrayList()
    private var categories: MutableList<TypeCate> = ArrayList()
    private var adapter: MovieTypeAdapter? = null
    private var summaryAdapter: FilterTextAdapter? = null
    private var typeId = 0
    // Comma-joined ids of the chosen filter values, empty when none are chosen.
    private var valueIds = ""
    private var page = 1
    // loading is true from loadPage until showMovies or showMessage. noMore is set by an empty
    // page and cleared by applyFilters.
    private var loading = false
    private var noMore = false

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_type_list, container, false)
    }

    override fun initPresenter() {
        presenter = MoviePresenter(MovieModel(), this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData(savedInstanceState: Bundle?) {
        typeId = arguments!!.getInt("typeId")
        // The filter row is given this same list object, so any isSelected flag set on its values
        // is seen by applyFilters.
        categories = arguments!!.getSerializable("categories") as MutableList<TypeCate>
        val filter = MovieType(0)
        filter.filterlist = categories
        // The pager makes this view again when it comes back; its rows start afresh.
        movieTypes.clear()
        movieTypes.add(filter)
        movieTypes.add(MovieType(1))
        adapter = MovieTypeAdapter(movieTypes)
        movieTypeList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        movieTypeList.adapter = adapter
        // The callback's three arguments are ignored; every change recomputes the filters from all
        // the flags.
        adapter!!.filterCallback = { _, _, _ -> applyFilters() }

        summaryAdapter = FilterTextAdapter(filterWords)
        filterSummary.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        filterSummary.adapter = summaryAdapter
        // Tapping the summary scrolls back to the filter rows.
        filterSummary.setOnClickListener { movieTypeList.smoothScrollToPosition(0) }

        movieTypeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // The summary stands in for the filter rows once they have scrolled away.
                val past = adapter!!.filterHeight > 0 && movieTypeList.computeVerticalScrollOffset() > adapter!!.filterHeight
                filterSummary.visibility = if (past && filterWords.isNotEmpty()) View.VISIBLE else View.GONE
                // canScrollVertically(1) is false when the list is at its bottom. onScrolled fires
                // many times there, so loading and noMore stop repeated requests.
                if (!movieTypeList.canScrollVertically(1) && !loading && !noMore) {
                    loadPage(page + 1)
                }
            }
        })
        // The first load also goes through applyFilters, using whatever values arrive already
        // selected.
        applyFilters()
    }

    /**
     * The chosen values (one per row at most) make both the request's valueIds, comma-joined, and
     * the summary words; the grid restarts at page 1.
     */
    private fun applyFilters() {
        // A null value list counts as empty. For example, selected values with ids 3 and 7 give
        // valueIds "3,7", and nothing selected gives "".
        val chosen = categories.flatMap { it.values ?: mutableListOf() }.filter { it.isSelected }
        valueIds = chosen.joinToString(",") { it.id.toString() }
        filterWords.clear()
        // A null name adds an empty word, which keeps the words in step with the chosen values.
        chosen.forEach { filterWords.add(it.name ?: "") }
        summaryAdapter!!.notifyDataSetChanged()
        // Old movies are cleared before page 1 is asked for, and noMore is reset so paging works
        // for the new filters.
        adapter!!.clearMovies()
        noMore = false
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // page holds the page last requested, not the last one received.
        this.page = page
        loading = true
        presenter.loadMovies(typeId, valueIds, page)
    }

    override fun showMovies(movies: List<MovieEntity>) {
        loading = false
        if (movies.isEmpty()) {
            // An empty page ends paging until the filters change.
            noMore = true
            return
        }
        adapter!!.addMovies(movies)
    }

    override fun showMessage(msg: String?) {
        // Only clears loading; the message text is not shown, and the next bottom scroll may
        // request again.
        loading = false
    }
}
