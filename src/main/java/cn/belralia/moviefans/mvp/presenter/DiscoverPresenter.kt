/*
 * Loads the discover screen: a banner of ads, topic lists and a list of heads. Each request method
 * calls the model on an IO thread and receives the raw JSON string on the main thread. It parses
 * that string with Gson and, only when code is 1000 and data is present, hands the parts to the
 * show helpers, which forward them to the view. Parse errors are printed and dropped, and none of
 * these methods calls the view on failure.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.Discover
import cn.belralia.moviefans.model.entity.DiscoverBanner
import cn.belralia.moviefans.model.entity.DiscoverHead
import cn.belralia.moviefans.model.entity.DiscoverTopic
import cn.belralia.moviefans.model.entity.HeadData
import cn.belralia.moviefans.mvp.contract.DiscoverContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoverPresenter(model: DiscoverContract.DiscoverModelApi,
                        rootView: DiscoverContract.DiscoverView)
    : BasePresenter<DiscoverContract.DiscoverModelApi, DiscoverContract.DiscoverView>(model, rootView) {

    override fun onStart() {}

    /**
     * page and pageSize go to the model unchanged. A reply is used only when code is 1000 and data
     * is non-null. Banner and topics are then shown independently, so a reply with topics but no
     * banner still updates the topic list.
     */
    fun requestDiscover(page: Int, pageSize: Int) {
        mModel
                .loadDiscover(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            // Gson yields null for an empty body; bean.code then throws, and the
                            // catch swallows it.
                            val bean = Gson().fromJson(response, Discover::class.java)
                            if (bean.code == 1000 && bean.data != null) {
                                if (bean.data.banner != null) {
                                    showBanner(bean.data.banner)
                                }
                                if (bean.data.topics != null) {
                                    showTopics(bean.data.topics)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * The same request as requestDiscover, sent with the user's header, and parsed into Discover
     * alike.
     */
    fun requestDiscoverForUser(header: String, page: Int, pageSize: Int) {
        // The onNext body below matches requestDiscover's line for line, so a change to one must
        // be made in both to keep them alike.
        mModel
                .loadDiscoverForUser(header, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            val bean = Gson().fromJson(response, Discover::class.java)
                            if (bean.code == 1000 && bean.data != null) {
                                if (bean.data.banner != null) {
                                    showBanner(bean.data.banner)
                                }
                                if (bean.data.topics != null) {
                                    showTopics(bean.data.topics)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Fetches the heads list with the user's header. The reply is parsed as DiscoverHead, whose
     * data is the list itself; it reaches showHeads only with code 1000 and non-null data, even
     * when the list is empty.
     */
    fun requestHead(header: String, page: Int, pageSize: Int) {
        mModel
                .loadHeads(header, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder()
                        .with(mRootView.getContext())
                        .responseErrorListener(AppHttpConfig())
                        .build()) {
                    override fun onNext(response: String) {
                        try {
                            val bean = Gson().fromJson(response, DiscoverHead::class.java)
                            if (bean.code == 1000 && bean.data != null) {
                                showHeads(bean.data)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Ads are shown only when adList is non-null and has at least one entry; for example, a banner
     * with an empty adList leaves showAds uncalled.
     */
    fun showBanner(banner: DiscoverBanner) {
        if (banner.adList != null && banner.adList.size > 0) {
            mRootView.showAds(banner.adList)
        }
    }

    /**
     * Topics are passed on as they are, including an empty list.
     */
    fun showTopics(topics: List<DiscoverTopic>) {
        mRootView.showTopics(topics)
    }

    fun showHeads(heads: List<HeadData>) {
        mRootView.showHeads(heads)
    }
}
