/*
 * Pairs a view showing ads and topics with a model that loads topics paged by page and size as raw
 * text, which has to be parsed into those lists.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.Ad
import cn.belralia.moviefans.model.entity.Topic
import io.reactivex.Observable

interface TopicContract {
    interface TopicView : IView {
        fun showAds(ads: List<Ad>)
        fun showTopics(topics: List<Topic>)
    }

    interface TopicModelApi : IModel {
        fun loadTopics(page: Int, size: Int): Observable<String>
    }
}
