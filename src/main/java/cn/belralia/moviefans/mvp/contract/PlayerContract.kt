package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.VideoData
import io.reactivex.Observable

interface PlayerContract{

    /**
     * showUrl, showError and showTips each carry head alongside their text.
     */
    interface PlayerView:IView{

        fun showVideo(video:VideoData?,position:Int)

        fun showUrl(url:String,head:String)

        fun showError(error:String,head:String)

        fun showProgress(progress:Int)

        fun showTips(tips:String?, head:String)

    }

    /**
     * Every call returns raw text. loadPlayerType and reportPlay take the same argument types, so
     * swapping them still compiles.
     */
    interface PlayerModelApi:IModel{
        fun loadPlayer(id:Int):Observable<String>
        fun loadPlayerUrl(url:String):Observable<String>
        fun loadPlayerHead(id:Int, head:String):Observable<String>
        fun loadPlayerType(id:Int, typeId:String, head:String):Observable<String>
        fun reportUrl(json:String):Observable<String>
        fun reportJson(json:String):Observable<String>
        fun reportPlay(id:Int, typeId:String, head:String):Observable<String>
        fun reportExtra(json:String):Observable<String>
    }
}
