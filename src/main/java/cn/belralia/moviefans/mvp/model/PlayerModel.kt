package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.PlayerContract
import io.reactivex.Observable

class PlayerModel : BaseModel(), PlayerContract.PlayerModelApi {

    /**
     * Makes the same getVideoDetail call as CacheFinishModel.loadVideo.
     */
    override fun loadPlayer(id: Int): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getVideoDetail(id)
    }

    override fun loadPlayerUrl(url: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).resolveVideo(url)
    }

    override fun loadPlayerHead(id: Int, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getVideoDetailForUser(id, head)
    }

    override fun loadPlayerType(id: Int, typeId: String, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).addCollect(id, typeId, head)
    }

    override fun reportUrl(json: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getPlayMd5(json)
    }

    override fun reportJson(json: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).getPlayTools(json)
    }

    override fun reportPlay(id: Int, typeId: String, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).removeCollect(id, typeId, head)
    }

    override fun reportExtra(json: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).parsePlay(json)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
