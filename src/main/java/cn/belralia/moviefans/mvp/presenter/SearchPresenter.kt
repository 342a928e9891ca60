/*
 * Fetches hot search terms and keyword results from the model and hands the parsed data to the
 * view. Both requests subscribe on the IO scheduler and observe on the main thread, so onNext and
 * every view call run on the main thread. Each response arrives as a raw JSON string and is parsed
 * with Gson into an entity; only a code of 1000 counts as success. Stream errors go to an
 * ErrorHandleSubscriber whose RxErrorHandler is built from the view's context, with AppHttpConfig
 * as the response error listener.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.HotSearchList
import cn.belralia.moviefans.model.entity.SearchResultEntity
import cn.belralia.moviefans.mvp.contract.HotSearchContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter constructor(model: HotSearchContract.HotSearchModelApi, rootView: HotSearchContract.HotSearchView) :
        BasePresenter<HotSearchContract.HotSearchModelApi, HotSearchContract.HotSearchView>(model, rootView) {
    /**
     * 加载热门搜索
     */
    fun fetchHotSearch() {
        mModel.loadHotSearch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            val searchEntity: HotSearchList = Gson().fromJson(response, HotSearchList::class.java)
                            // Any other code, or a parse error caught below, leaves the view
                            // untouched, so it keeps showing its previous hot list.
                            if (searchEntity.code == 1000) {
                                mView.showHotSearch(searchEntity.data)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }


    /**
     * 按关键词搜索
     */
    fun search(word: String, page: Int) {
        // page is passed to searchKeyword unchanged.
        mModel.searchKeyword(word, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            val searchEntity: SearchResultEntity = Gson().fromJson(response, SearchResultEntity::class.java)
                            if (searchEntity.code == 1000) {
                                mView.showResults(searchEntity.data)
                            } else {
                                // On a non-1000 code the result list is cleared with null before
                                // the server's message is shown, so results from an earlier search
                                // do not stay on screen.
                                mView.showResults(null)
                                mView.showMessage(searchEntity.message)
                            }
                        } catch (e: Exception) {
                            // A parse failure also clears the results but shows no message.
                            mView.showResults(null)
                            e.printStackTrace()
                        }
                    }
                })
    }

    override fun onDestroy() {
    }

}
