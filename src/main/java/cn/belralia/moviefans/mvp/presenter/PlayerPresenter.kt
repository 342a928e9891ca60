package cn.belralia.moviefans.mvp.presenter

import cn.belralia.junecore.errorhandler.ErrorHandleSubscriber
import cn.belralia.junecore.errorhandler.RxErrorHandler
import cn.belralia.junecore.mvp.BasePresenter
import cn.belralia.junecore.util.LogUtil
import cn.belralia.moviefans.app.AppHttpConfig
import cn.belralia.moviefans.model.entity.ParseResponse
import cn.belralia.moviefans.model.entity.ParseStream
import cn.belralia.moviefans.model.entity.PlayData
import cn.belralia.moviefans.model.entity.ToolsPlay
import cn.belralia.moviefans.model.entity.VideoDetail
import cn.belralia.moviefans.model.entity.VideoPlayData
import cn.belralia.moviefans.mvp.contract.PlayerContract
import cn.belralia.moviefans.util.PathUtil
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLDecoder
import org.json.JSONObject

class PlayerPresenter(model: PlayerContract.PlayerModelApi, rootView: PlayerContract.PlayerView
) : BasePresenter<PlayerContract.PlayerModelApi, PlayerContract.PlayerView>(model, rootView) {

    /**
     * 根据视频id查询视频详情
     */
    fun loadVideoDetail(id: Int) {
        mModel.loadVideoDetail(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            LogUtil.debug("videoDetail", response)
                            val videoDetail = Gson().fromJson(response, VideoDetail::class.java)
                            // A code of 1000 shows the data. Any other code shows the data only if
                            // it is present, and then the message. A parse failure or a stream
                            // error shows null for the same id.
                            if (videoDetail.code == 1000) {
                                rootView.showVideo(videoDetail.data, id)
                            } else {
                                if (videoDetail.data != null) {
                                    rootView.showVideo(videoDetail.data, id)
                                }
                                rootView.showMessage(videoDetail.message)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            rootView.showVideo(null, id)
                        }

                    }

                    // The base error handling runs first, and showVideo(null, id) is still called
                    // afterwards, so the view hears about a failed request too.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        rootView.showVideo(null, id)
                    }
                })
    }

    /**
     * 根据视频id&播放头查询视频详情
     */
    fun loadVideoDetailByHead(id: Int, head: String) {
        mModel.loadVideoDetailForUser(id, head).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            val videoDetail = Gson().fromJson(response, VideoDetail::class.java)
                            // Unlike loadVideoDetail, a code other than 1000 sends nothing to the
                            // view, not even a message. Only a parse failure or a stream error
                            // leads to showVideo(null, id).
                            if (videoDetail.code == 1000) {
                                rootView.showVideo(videoDetail.data, id)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            rootView.showVideo(null, id)
                        }

                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        rootView.showVideo(null, id)
                    }
                })
    }

    /**
     * 收藏
     */
    fun setCollected(type: Int, ids: String, head: String) {
        // There is no onError override here. A failed request reaches only the error handler built
        // below, and showCollected is not called.
        mModel.addCollect(type, ids, head).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            val jsonObject = JSONObject(response)
                            // showCollected(1) is sent only on code 1000; other codes and
                            // unparseable bodies are silent.
                            if (jsonObject.getInt("code") == 1000) {
                                rootView.showCollected(1)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * 取消收藏
     */
    fun clearCollected(type: Int, ids: String, head: String) {
        mModel.removeCollect(type, ids, head).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            val jsonObject = JSONObject(response)
                            if (jsonObject.getInt("code") == 1000) {
                                // showCollected(0) marks the cleared state; failures are as silent
                                // as in setCollected.
                                rootView.showCollected(0)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * 请求toolsMd5地址并交给视图
     */
    fun loadToolsMd5(jsonStr: String) {
        mModel.loadPlayMd5(jsonStr).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        LogUtil.debug("toolsMd5", response)
                        try {
                            // The address comes from the response's data field, while the id comes
                            // from the caller's jsonStr, so the view can match the address to its
                            // request. A missing field in either is caught and dropped with no
                            // view call.
                            val url = JSONObject(response).getString("data")
                            val jsonObject = JSONObject(jsonStr)
                            rootView.showUrl(url, jsonObject.getString("id"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    /**
     * 请求toolsPlay地址并交给视图
     */
    fun loadToolsPlay(json: String) {
        // Parsed before the request is made, so a malformed argument throws here before loadPlayTools
        // is called, and the id is available to every callback.
        val jsonObject = JSONObject(json)
        mModel.loadPlayTools(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        LogUtil.debug("toolsPlay", response)
                        try {
                            val toolsPlay = Gson().fromJson(response, ToolsPlay::class.java)
                            if (toolsPlay.code == 1000) {
                                // The address is URL-decoded first. When it contains .mp4 and a
                                // url= parameter, only the text after the first url= is kept; for
                                // example, a?url=b.mp4 becomes b.mp4. A code other than 1000 sends
                                // nothing to the view.
                                val url = URLDecoder.decode(toolsPlay.data.url)
                                var resultVipUrl = url
                                if (url.contains(".mp4") && url.contains("url=")) {
                                    resultVipUrl = url.substringAfter("url=")
                                }
                                LogUtil.info("toolsPlay", resultVipUrl)
                                // The resolved address goes to showToolsUrl together with the id from
                                // the request JSON. A failure sends the literal string "null" in
                                // its place.
                                rootView.showToolsUrl(resultVipUrl, jsonObject.getString("id"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            rootView.showToolsUrl("null", jsonObject.getString("id"))
                        }

                    }
                })
    }

    /**
     * 解析视频流，按清晰度优先选择后播放
     */
    fun loadParseStreams(json: String) {
        mModel.parsePlay(json).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        LogUtil.debug("parseDL", response)
                        // This is parsed outside the try so the id is still reachable in the
                        // catch. The id always comes from the request, never from the response.
                        val jsonObject = JSONObject(json)
                        try {
                            val parseResponse = Gson().fromJson(response, ParseResponse::class.java)
                            val parseEntity = parseResponse.data
                            // There are three outcomes. Valid data with streams goes to
                            // playSegments. Valid data with no streams sends nothing to the view.
                            // A missing payload or an inner code other than 0 sends a null URL.
                            if (parseEntity != null && parseEntity.code == 0 && parseEntity.data != null) {
                                //判断是否有清晰度
                                if (parseEntity.data.streams != null && parseEntity.data.streams.size > 0) {
                                    val streams = parseEntity.data.streams
                                    //优先取清晰度播放
                                    var preferred = streams.filter { it.quality.equals("HD") }
                                    if (preferred?.size == 0) preferred = streams.filter { it.quality.equals("SD") }
                                    if (preferred?.size == 0) preferred = streams.filter { it.quality.equals("SUPERHD") }
                                    playSegments(preferred, jsonObject)
                                }
                            } else {
                                rootView.showParsedUrl(null, jsonObject.getString("id"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            rootView.showParsedUrl(null, jsonObject.getString("id"))
                        }

                    }
                })
    }

    /**
     * 使用ffmpeg直接播放
     */
    fun playSegments(streams: List<ParseStream>, request: JSONObject) {
        // An empty list returns without any view call, so an unmatched quality list ends silently.
        if (streams.isEmpty()) {
            return
        }
        // Only the first stream of the chosen list is played; the rest are ignored.
        val playStream: ParseStream = streams[0]
        var playUrl: String? = null
        // A single segment is played straight from its URL, but only when its duration exceeds
        // 500; otherwise the view gets showParsedUrl with a null URL. More than one segment goes
        // through the local concat file instead.
        if (playStream.segs != null && playStream.segs.size == 1) {
            if (playStream.segs[0].duration > 500) {
                playUrl = playStream.segs[0].url
            } else {
                rootView.showParsedUrl(playUrl, request.getString("id"))
                return
            }
        } else {
            var durationLine = ""
            // The concat file sits at a fixed path under PathUtil.dir(), so each call replaces the
            // previous playlist. It is emptied first because the writes below only append.
            var tempFile = File(PathUtil.dir() + "ffplay.ffconcat")
            if (tempFile.exists()) {
                //清空文件
                tempFile.writeText("")
            }
            tempFile.appendText("ffconcat version 1.0\n")
            // Each segment writes a file line followed by a duration line, and only the last
            // duration line has no trailing newline. Two segments of durations 300 and 400 give:
            // the header, file 'u1', duration 300, file 'u2', duration 400.
            playStream.segs.forEachIndexed { p, seg ->
                if (p == playStream.segs.size - 1) {
                    tempFile.appendText("file '" + seg.url + "'\n")
                    durationLine = ("duration " + seg.duration)
                } else {
                    tempFile.appendText("file '" + seg.url + "'\n")
                    durationLine = ("duration " + seg.duration + "\n")
                }
                tempFile.appendText(durationLine)
            }
            playUrl = ("file://" + tempFile.path)
        }
        rootView.showParsedUrl(playUrl, request.getString("id"))
    }

    /**
     * 查询视频地址
     */
    fun parseVideoPlayData(url: String, callback: (PlayData?) -> Unit) {
        mModel.resolveVideo(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<String>(RxErrorHandler.builder().with(rootView.getContext()).responseErrorListener(AppHttpConfig()).build()) {
                    override fun onNext(response: String) {
                        try {
                            val videoPlayUrl = Gson().fromJson(response, VideoPlayData::class.java)
                            // The callback gets the data only on code 1000. Any other code, a
                            // parse failure or a stream error (onError below) gives it null.
                            if (videoPlayUrl.code == 1000) {
                                callback(videoPlayUrl.data)
                            } else {
                                callback(null)
                            }
                        } catch (e: Exception) {
                            callback(null)
                            e.printStackTrace()
                        }

                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        callback(null)
                    }
                })
    }

    override fun onStart() {}
}
