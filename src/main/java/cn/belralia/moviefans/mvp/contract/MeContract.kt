/*
 * Pairs a view built on BaseContractView with a model that extends CommonContract; MeModel
 * implements that model. The view shows likes, history, and downloads together with a separate
 * size count. The model loads user info by id and head, and favorites by head.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.model.entity.LikeData
import io.reactivex.Observable

interface MeContract {

    interface MeView : BaseContractView {

        fun showLikes(likes: List<LikeData>)
        fun showDownloads(downloads:List<MovieDownload>,size:Int)
        fun showHistory(history:List<MovieHistory>)

    }

    interface MeModelApi : CommonContract {
        fun loadUserInfo(userId:Int,head:String):Observable<String>
        fun loadFavorites(head:String):Observable<String>
    }
}
