/*
 * Drives a topic detail screen: loading the topic, following or unfollowing it, and hearting or
 * unhearting it. Each method calls one model method, subscribes on the IO scheduler and observes
 * on the main thread. The result goes to an ErrorHandleSubscriber built from the view's context,
 * with AppHttpConfig handling response errors. Detail responses are parsed with Gson into
 * TopicDetail, while the four action responses are read with JSONObject for their code field
 * alone. A code of 1000 is the only success case; other codes and parse errors produce no view
 * call and are at most logged.
 */
package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.TopicDetail
import cn.belralia.moviefans.mvp.contract.DetailContract
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class SpecialPresenter constructor(model: DetailContract.DetailModelApi, rootView: DetailContract.DetailView) :
        BasePresenter<DetailContract.DetailModelApi, DetailContract.DetailView>(model, rootView) {
    /**
     * 加载专题
     */
    fun loadTopic(id: Int) {
        // Requests the topic by id only. loadTopicDetail below follows the same flow but calls
        // loadDetailForUser with head as well, and both end in showDetail.
        mModel.loadDetail(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    // onNext runs on the main thread because of observeOn, so showDetail may touch
                    // views directly.
                    override fun onNext(response: String) {
                        try {
                            val entity: TopicDetail = Gson().fromJson(response, TopicDetail::class.java)
                            // A non-1000 code or a Gson parse error leaves the view on its current
                            // content.
                            if (entity.code == 1000) {
                                mView.showDetail(entity.data)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }


    /**
     * 加载专题
     */
    fun loadTopicDetail(id: Int, head: String) {
        // Both detail loaders feed the same showDetail, so if both are started, whichever response
        // is delivered last decides what the view shows.
        mModel.loadDetailForUser(id, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            val entity: TopicDetail = Gson().fromJson(response, TopicDetail::class.java)
                            if (entity.code == 1000) {
                                mView.showDetail(entity.data)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * On success the view gets showFollowed(1). This is a fixed value, not a number read from the
     * response. unfollowTopic sends 0.
     */
    fun followTopic(type: Int, ids: String, head: String) {
        // type, ids and head are forwarded unchanged; this presenter neither checks them nor uses
        // them again.
        mModel.followTopic(type, ids, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            // Only the integer code is read. A body without one throws
                            // JSONException and is just logged, and the view keeps its previous
                            // follow state.
                            val jb = JSONObject(response)
                            val code = jb.getInt("code")
                            if (code == 1000) {
                                mView.showFollowed(1)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }


    /**
     * Counterpart of followTopic: on success it reports 0 through showFollowed.
     */
    fun unfollowTopic(type: Int, ids: String, head: String) {
        // Mirrors followTopic step for step, except for the model call and the 0 it reports.
        mModel.unfollowTopic(type, ids, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            val jb = JSONObject(response)
                            val code = jb.getInt("code")
                            if (code == 1000) {
                                mView.showFollowed(0)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * On success the view gets showHearted(1), a fixed value. unheartTopic sends 0.
     */
    fun heartTopic(json: String, head: String) {
        // json and head go to the model as given, and the response body is read only for its code.
        mModel.heartTopic(json, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            // A missing or non-numeric code makes getInt throw, which skips
                            // showHearted, so the heart state on screen does not change.
                            val jb = JSONObject(response)
                            val code = jb.getInt("code")
                            if (code == 1000) {
                                mView.showHearted(1)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }


    /**
     * Counterpart of heartTopic: on success it reports 0 through showHearted.
     */
    fun unheartTopic(json: String, head: String) {
        // Same handling as heartTopic, apart from calling unheartTopic and reporting 0. Its catch
        // names java.lang.Exception, which is the same type.
        mModel.unheartTopic(json, head)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(
                        RxErrorHandler.builder()
                                .with(mView.getContext())
                                .responseErrorListener(AppHttpConfig())
                                .build()) {
                    override fun onNext(response: String) {
                        try {
                            val jb = JSONObject(response)
                            val code = jb.getInt("code")
                            if (code == 1000) {
                                mView.showHearted(0)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    override fun onDestroy() {
    }

}
