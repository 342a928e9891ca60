/*
 * Pairs a view showing MovieEntity lists with a model that fetches them as raw text by type id, a
 * valueIds string and page.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.MovieEntity
import io.reactivex.Observable

interface MovieContract{

    interface MovieView:IView{
        fun showMovies(movies:List<MovieEntity>)
    }

    interface MovieModelApi:IModel{
        fun loadMovies(typeId:Int,valueIds:String,page:Int):Observable<String>
    }
}
