package cn.belralia.moviefans.mvp.model

import cn.belralia.junecore.mvp.BaseModel
import cn.belralia.moviefans.model.api.ApiService
import cn.belralia.moviefans.mvp.contract.PlayerContract
import io.reactivex.Observable

class PlayerModel : BaseModel(), PlayerContract.PlayerModelApi {

    /**
     * Makes the same b(Int) call as CacheFinishModel.loadVideo.
     */
    override fun loadPlayer(id: Int): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).b(id)
    }

    override fun loadPlayerUrl(url: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).d(url)
    }

    override fun loadPlayerHead(id: Int, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).b(id, head)
    }

    /**
     * a and b are called here and in reportPlay with the same Int, String, String arguments. Only
     * the letter separates the two calls.
     */
    override fun loadPlayerType(id: Int, typeId: String, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).a(id, typeId, head)
    }

    /**
     * The single-String calls use a, b, d and e. Swapping any of these letters compiles without
     * complaint.
     */
    override fun reportUrl(json: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).a(json)
    }

    override fun reportJson(json: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).b(json)
    }

    override fun reportPlay(id: Int, typeId: String, head: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).b(id, typeId, head)
    }

    override fun reportExtra(json: String): Observable<String> {
        return repositoryManager.obtainService(ApiService::class.java).e(json)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
