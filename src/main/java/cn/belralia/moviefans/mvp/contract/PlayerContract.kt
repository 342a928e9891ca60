/*
 * Splits the player between a view and a model. The view receives video data, play addresses and
 * collect state. The model's calls fetch detail, resolve or parse addresses, and change
 * collections. Calls that take head carry the user header, while loadPlayMd5, loadPlayTools and
 * parsePlay take a JSON string instead.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.VideoData
import io.reactivex.Observable

interface PlayerContract{

    /**
     * showUrl, showToolsUrl and showParsedUrl each carry the episode id of the request alongside
     * the address.
     */
    interface PlayerView:IView{

        fun showVideo(video:VideoData?,position:Int)

        fun showUrl(url:String,id:String)

        fun showToolsUrl(url:String,id:String)

        fun showCollected(collected:Int)

        /**
         * Only this address is nullable, so the view has to cope with a null url arriving for a
         * given id.
         */
        fun showParsedUrl(url:String?, id:String)

    }

    /**
     * Every call returns raw text.
     */
    interface PlayerModelApi:IModel{
        fun loadVideoDetail(id:Int):Observable<String>
        fun resolveVideo(url:String):Observable<String>
        fun loadVideoDetailForUser(id:Int, head:String):Observable<String>
        fun addCollect(type:Int, ids:String, head:String):Observable<String>
        fun loadPlayMd5(json:String):Observable<String>
        fun loadPlayTools(json:String):Observable<String>
        fun removeCollect(type:Int, ids:String, head:String):Observable<String>
        fun parsePlay(json:String):Observable<String>
    }
}
