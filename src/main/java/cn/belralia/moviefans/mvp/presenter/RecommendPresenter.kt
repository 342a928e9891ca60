/*
 * Loads one page of home content through the model and splits it into banner ads and a topic list
 * for the view. The request runs on the io scheduler and results arrive on the main thread. The
 * raw string is parsed with Gson into HomeTopic, and each part reaches the view only when it is
 * present.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.Banner
import cn.belralia.moviefans.model.entity.HomeTopic
import cn.belralia.moviefans.model.entity.Topic
import cn.belralia.moviefans.mvp.contract.TopicContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendPresenter(model: TopicContract.TopicModelApi, rootView: TopicContract.TopicView
) : BasePresenter<TopicContract.TopicModelApi, TopicContract.TopicView>(model, rootView) {


    //加载首页数据
    fun loadHomeTopic(page: Int, pageSize: Int) {
        mModel.loadTopics(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            val homeTopic = Gson().fromJson(response, HomeTopic::class.java)
                            // Banner and topics are handled independently, so a response with only
                            // one of them still shows that one. A code other than 1000, null data
                            // or a parse failure shows nothing.
                            if (homeTopic.code == 1000 && homeTopic.data != null) {
                                if (homeTopic.data.banner != null) {
                                    showBanner(homeTopic.data.banner)
                                }
                                if (homeTopic.data.topics != null) {
                                    showTopics(homeTopic.data.topics)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    fun showBanner(banner: Banner) {
        // A missing or empty ad list skips showAds, leaving the view's ads unchanged.
        if (banner.adList != null && banner.adList.size > 0) {
            rootView.showAds(banner.adList)
        }
    }

    /**
     * Topics are passed through as given, so an empty list still reaches the view.
     */
    fun showTopics(topics: List<Topic>) {
        rootView.showTopics(topics)
    }

    override fun onStart() {}

}
