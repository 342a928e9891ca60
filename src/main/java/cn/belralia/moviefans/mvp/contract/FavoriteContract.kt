package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.LikeData
import io.reactivex.Observable

interface FavoriteContract {

    interface FavoriteView : IView {
        fun showFavorites(favorites: List<LikeData>)
        fun showEmpty()
    }

    /**
     * Both calls return raw text, and removeFavorite is given head alone.
     */
    interface FavoriteModelApi : IModel {
        fun loadFavorites(page: Int, typeIds: String, head: String): Observable<String>
        fun removeFavorite(head: String): Observable<String>
    }
}
