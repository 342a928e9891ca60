/*
 * Pairs a view that takes parsed lists of discover topics, ads and head entries with a model whose
 * paged loads return raw response strings. Because the view wants DiscoverTopic, Ad and HeadData
 * lists and the model hands back text, parsing has to happen between the two calls.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.Ad
import cn.belralia.moviefans.model.entity.DiscoverTopic
import cn.belralia.moviefans.model.entity.HeadData
import io.reactivex.Observable

interface DiscoverContract {

    interface DiscoverView : IView {
        fun showTopics(topics: List<DiscoverTopic>)
        fun showAds(ads: List<Ad>)
        fun showHeads(heads: List<HeadData>)
    }

    interface DiscoverModelApi : IModel {
        fun loadDiscover(page: Int, size: Int): Observable<String>
        /**
         * loadDiscoverForUser differs from loadDiscover only by the leading header argument.
         */
        fun loadDiscoverForUser(header: String, page: Int, size: Int): Observable<String>
        /**
         * loadHeads takes the same header, page and size order as the per-user topic load.
         */
        fun loadHeads(header: String, page: Int, size: Int): Observable<String>
    }
}
