/*
 * Pairs a favorites view, which takes LikeData lists and is also told when a removal has finished,
 * with a model that removes entries by type and ids or loads the whole list; FavoriteModel
 * implements the model.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.LikeData
import io.reactivex.Observable

interface FavoriteContract {

    interface FavoriteView : IView {
        fun showFavorites(favorites: List<LikeData>)
        fun showRemoved()
    }

    /**
     * Both calls return raw text, and loadFavorites is given head alone.
     */
    interface FavoriteModelApi : IModel {
        fun removeFavorites(type: Int, ids: String, head: String): Observable<String>
        fun loadFavorites(head: String): Observable<String>
    }
}
