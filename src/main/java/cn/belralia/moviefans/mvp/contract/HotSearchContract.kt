/*
 * Pairs a view that shows hot-search entries and keyword results with a model that loads both as
 * raw text, with keyword searches paged.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.HotSearch
import cn.belralia.moviefans.model.entity.SearchResult
import io.reactivex.Observable

interface HotSearchContract {

    interface HotSearchView : IView {
        /**
         * The results list is nullable, so an implementation has to handle null as well as an
         * empty list.
         */
        fun showResults(results: List<SearchResult>?)
        fun showHotSearch(hotSearch: List<HotSearch>)
    }

    interface HotSearchModelApi : IModel {
        fun loadHotSearch(): Observable<String>
        fun searchKeyword(keyword: String, page: Int): Observable<String>
    }
}
