package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.TopicDetailData
import io.reactivex.Observable

interface DetailContract {

    interface DetailView : IView {
        fun showDetail(detail: TopicDetailData)
        fun showFollowed(followed: Int)
        fun showHearted(hearted: Int)
    }

    /**
     * Hearts send the JSON {"topicId"}, follows the collect type and the topic ids. Every call
     * but loadDetail sends head.
     */
    interface DetailModelApi : IModel {
        fun heartTopic(json: String, head: String): Observable<String>
        fun loadDetail(id: Int): Observable<String>
        fun loadDetailForUser(id: Int, head: String): Observable<String>
        fun followTopic(type: Int, ids: String, head: String): Observable<String>
        fun unheartTopic(json: String, head: String): Observable<String>
        fun unfollowTopic(type: Int, ids: String, head: String): Observable<String>
    }
}
