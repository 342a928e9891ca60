/*
 * Pairs a view that takes nullable VideoData with a position and a model that loads a video by id;
 * CacheFinishModel implements the model.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.VideoData
import io.reactivex.Observable

interface VideoDetailContract {

    interface VideoDetailView : IView {
        fun showVideo(video: VideoData?, position: Int)
    }

    interface VideoDetailModelApi : IModel {
        fun loadVideo(id: Int): Observable<String>
    }
}
