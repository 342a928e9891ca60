/*
 * Runs the search screen: hot words, saved history words and typed text all go through search,
 * which records the word in the history, hides the home area, shows the result list and asks the
 * presenter for page 1. showHotSearch and showResults, the view callbacks, fill the lists. keyword
 * and page hold the current query, so the load-more listener can ask for the next page of the same
 * word. A tapped episode opens PlayerActivity with the movie id and episode number, either
 * straight from a result row or through one shared episode popup.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.SearchHisWord
import cn.belralia.moviefans.model.entity.HotSearch
import cn.belralia.moviefans.model.entity.SearchResult
import cn.belralia.moviefans.mvp.contract.HotSearchContract
import cn.belralia.moviefans.mvp.model.SearchModel
import cn.belralia.moviefans.mvp.presenter.SearchPresenter
import cn.belralia.moviefans.ui.adapter.HotSearchAdapter
import cn.belralia.moviefans.ui.adapter.SearchHistoryAdapter
import cn.belralia.moviefans.ui.adapter.SearchResultAdapter
import cn.belralia.moviefans.ui.widget.SelectEpisodePopup
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

/**
 * 搜索：热搜、搜索历史、按关键词分页搜索，播放结果或其某一集
 */
class SearchActivity : BaseActivity<SearchPresenter>(), HotSearchContract.HotSearchView {

    /**
     * These three lists back the three adapters. They are changed in place and the adapter is then
     * notified; the lists are never replaced.
     */
    private val hotWords: MutableList<HotSearch> = ArrayList()
    private val histories: MutableList<SearchHisWord> = ArrayList()
    private val results: MutableList<SearchResult> = ArrayList()
    private var hotAdapter: HotSearchAdapter? = null
    private var historyAdapter: SearchHistoryAdapter? = null
    private var resultAdapter: SearchResultAdapter? = null
    private var episodePopup: SelectEpisodePopup? = null
    /**
     * keyword is the word last searched and page the last page asked for. Load more reuses both,
     * and showResults reads page to choose between replacing and appending.
     */
    private var keyword = ""
    private var page = 1

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_search
    }

    override fun initPresenter() {
        presenter = SearchPresenter(SearchModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)
        left_lay.setOnClickListener { finish() }

        hotAdapter = HotSearchAdapter(hotWords)
        hotList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        hotList.adapter = hotAdapter
        // A hot word goes through search like typed text, so it also lands in the box and in the
        // history.
        hotAdapter!!.itemCallback = { search(it) }

        historyAdapter = SearchHistoryAdapter(histories)
        historyList.layoutManager = GridLayoutManager(this, 4)
        historyList.adapter = historyAdapter
        historyAdapter!!.onItemClick = { search(it) }

        resultAdapter = SearchResultAdapter(results, resources.getStringArray(R.array.search_sources))
        resultList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // bindToRecyclerView attaches the adapter to resultList itself, and the adapter's
        // load-more footer works through that list.
        resultAdapter!!.bindToRecyclerView(resultList)
        resultAdapter!!.onEpisodeClick = { id, episode ->
            startActivity<PlayerActivity>("id" to id, "num" to episode)
        }
        // The popup is made on first use and then kept. Its callback is set only at that point, so
        // later opens reuse it and only showEpisodes changes what it shows.
        resultAdapter!!.onMoreEpisodes = { id, name, plays ->
            if (episodePopup == null) {
                episodePopup = SelectEpisodePopup(this)
                episodePopup!!.initViews()
                episodePopup!!.onEpisodeSelected = { movieId, episode ->
                    startActivity<PlayerActivity>("id" to movieId, "num" to episode)
                }
            }
            // The movie id comes back with the chosen episode.
            episodePopup!!.showEpisodes(id, name, plays)
            episodePopup!!.showPopup()
        }
        resultAdapter!!.setEnableLoadMore(true)
        resultAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page moves on before the request goes out, so when showResults runs for it page is
            // already above 1 and the new rows are appended.
            page++
            presenter!!.search(keyword, page)
        }, resultList)

        searchBtn.setOnClickListener { search(searchEdit.text.toString().trim()) }
        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchEdit.text.toString().trim())
            }
            // Returning false leaves the key event to the default handling after the search has
            // started.
            false
        }
        // loadHistory calls historyAdapter!!, so it must come after the adapter is created above.
        loadHistory()
        presenter!!.fetchHotSearch()
    }

    private fun search(word: String) {
        // Empty input, including text that was only spaces before the trim, does nothing and keeps
        // the current results.
        if (TextUtils.isEmpty(word)) {
            return
        }
        keyword = word
        page = 1
        // The text is set only when it differs. A hot word or history word fills the box with the
        // cursor at its end, while a typed word is left as it is.
        if (searchEdit.text.toString() != word) {
            searchEdit.setText(word)
            searchEdit.setSelection(word.length)
        }
        saveHistory(word)
        searchHomeLay.visibility = View.GONE
        resultList.visibility = View.VISIBLE
        presenter!!.search(word, page)
    }

    /**
     * A repeated word moves to the front instead of standing twice.
     */
    private fun saveHistory(word: String) {
        val dao = DbManager.getInstance().searchHistoryDao()
        // Every stored row with the same word is deleted before the insert, so the word is stored
        // once and only as the newest row.
        dao.deleteInTx(dao.loadAll().filter { it.word == word })
        val his = SearchHisWord()
        his.word = word
        dao.insert(his)
        loadHistory()
    }

    private fun loadHistory() {
        histories.clear()
        // The order loadAll gives is reversed before display. Together with saveHistory's
        // delete-then-insert, this puts the latest search first when rows come back in insertion
        // order.
        histories.addAll(DbManager.getInstance().searchHistoryDao().loadAll().reversed())
        historyAdapter!!.notifyDataSetChanged()
        // The history heading hides when nothing is stored.
        historyTitle.visibility = if (histories.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun showHotSearch(hotSearch: List<HotSearch>) {
        hotWords.clear()
        hotWords.addAll(hotSearch)
        hotAdapter!!.notifyDataSetChanged()
    }

    /**
     * Page 1 replaces the list; a later page appends, and an empty or failed page ends paging.
     */
    override fun showResults(results: List<SearchResult>?) {
        if (page == 1) {
            this.results.clear()
            // Clearing on page 1 happens before the empty check. A new word with no hits therefore
            // leaves an empty list rather than the previous word's rows.
            resultAdapter!!.notifyDataSetChanged()
        }
        if (results == null || results.isEmpty()) {
            resultAdapter!!.loadMoreEnd()
            // Only an empty page 1 shows the search_empty toast. For example, a page 2 with no
            // rows just ends paging quietly, and a null page 1 shows no toast.
            if (page == 1 && results != null) showMessage(getString(R.string.search_empty))
            return
        }
        resultAdapter!!.addData(results)
        // loadMoreComplete lets the footer fire again for the next page.
        resultAdapter!!.loadMoreComplete()
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun getContext(): Context {
        return this
    }
}
