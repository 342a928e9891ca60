/*
 * Pairs a view told of a successful submission with a model that sends a JSON body plus head.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import io.reactivex.Observable

interface FeedbackContract {

    interface FeedbackView : IView {
        fun showSubmitSuccess()
    }

    interface FeedbackModelApi : IModel {
        fun sendFeedback(json: String, head: String): Observable<String>
    }
}
