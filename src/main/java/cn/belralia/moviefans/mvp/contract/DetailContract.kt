package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.TopicDetailData
import io.reactivex.Observable

interface DetailContract {

    interface DetailView : IView {
        fun showDetail(detail: TopicDetailData)
        fun showLikeCount(count: Int)
        fun showCommentCount(count: Int)
    }

    /**
     * Calls come in two families, one by string key and one by Int id, usually with head.
     * postCommentByKey sends no head.
     */
    interface DetailModelApi : IModel {
        fun loadDetailByKey(key: String, head: String): Observable<String>
        fun loadDetail(id: Int): Observable<String>
        fun loadDetailPage(id: Int, head: String): Observable<String>
        fun loadDetailExtra(id: Int, topicId: String, head: String): Observable<String>
        fun postCommentByKey(key: String, content: String): Observable<String>
        fun postComment(id: Int, content: String, head: String): Observable<String>
    }
}
