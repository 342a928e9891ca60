/*
 * Plays one movie: it loads the detail, lists episodes and recommendations, and resolves and
 * starts a stream for the chosen episode. showVideo stores the detail and fills the shared plays
 * list, which three adapters draw from. playEpisode uses a downloaded file when one exists;
 * otherwise it asks the presenter, and the presenter's answers come back through showUrl,
 * showToolsUrl and showParsedUrl. Each answer is checked against the episode now on screen before
 * startPlay sets up the inline or fullscreen player. saveProgress writes the watch history and a
 * download's percent when the episode changes, when playback starts and on pause. Like, cache and
 * share actions also arrive as coded events from the player view.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.app.ShareCallback
import cn.belralia.moviefans.db.DbManager
import cn.belralia.moviefans.db.MovieDownloadDao
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.db.MovieHistoryDao
import cn.belralia.moviefans.model.entity.SuggestData
import cn.belralia.moviefans.model.entity.VideoData
import cn.belralia.moviefans.mvp.contract.PlayerContract
import cn.belralia.moviefans.mvp.model.PlayerModel
import cn.belralia.moviefans.mvp.presenter.PlayerPresenter
import cn.belralia.moviefans.ui.adapter.HalfCacheAdapter
import cn.belralia.moviefans.ui.adapter.PlayerEpisodeAdapter
import cn.belralia.moviefans.ui.adapter.PlayerGridEpisodeAdapter
import cn.belralia.moviefans.ui.adapter.PlayerRecommendAdapter
import cn.belralia.moviefans.ui.widget.SelectRatioPopup
import cn.belralia.moviefans.util.MovieDownloadManager
import cn.belralia.shareloginlib.ShareManager
import cn.belralia.shareloginlib.content.ShareContentWebPage
import cn.jzvd.custom.view.BelraliaJZVideoPlayerStandard
import cn.jzvd.custom.view.VideoPlay
import cn.jzvd.player.BasePlayerView
import cn.jzvd.player.MediaManager
import cn.jzvd.player.PlayerManager
import cn.jzvd.player.StandardPlayerView
import cn.jzvd.upnp.UpnpManager
import kotlinx.android.synthetic.main.activity_player.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * 播放页：extras "id"（影片id），可选 "num"（从0起的集数）与 "localVideoId"（已下载剧集，优先播本地文件）
 */
class PlayerActivity : BaseActivity<PlayerPresenter>(), PlayerContract.PlayerView {

    private var movieId = 0
    /**
     * Zero-based index into plays of the episode on screen.
     */
    private var episode = 0
    /**
     * Stays 0 when no extra is given.
     */
    private var localVideoId = 0
    private var videoData: VideoData? = null
    /**
     * Shared by the episode list, grid and cache adapters, so it is refilled in place.
     */
    private val plays: MutableList<VideoPlay> = ArrayList()
    private val suggests: MutableList<SuggestData> = ArrayList()
    private var episodeAdapter: PlayerEpisodeAdapter? = null
    private var gridAdapter: PlayerGridEpisodeAdapter? = null
    private var cacheAdapter: HalfCacheAdapter? = null
    private val recommendAdapter = PlayerRecommendAdapter(suggests)
    /**
     * Holder shared with RatioPopupClickListener; ratioLabel reads its ratios, so it is set in
     * initViews before any source starts.
     */
    private val ratioPopup = Ref.ObjectRef<SelectRatioPopup>()
    /**
     * Decides whether a like tap adds or removes the favourite.
     */
    private var liked = false

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_player
    }

    override fun initPresenter() {
        presenter = PlayerPresenter(PlayerModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.BLACK, false)
        movieId = intent.getIntExtra("id", 0)
        // Zero-based; an index out of range later falls back to the first episode.
        episode = intent.getIntExtra("num", 0)
        localVideoId = intent.getIntExtra("localVideoId", 0)

        recommendList.layoutManager = LinearLayoutManager(this)
        recommendList.isNestedScrollingEnabled = false
        recommendList.adapter = recommendAdapter
        // A recommendation opens in this same screen, not a new one.
        recommendAdapter.onItemClick = { position -> openVideo(suggests[position].id) }

        episodeAdapter = PlayerEpisodeAdapter(plays)
        episodeList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        episodeList.adapter = episodeAdapter
        episodeAdapter!!.onItemClick = { playEpisode(it) }
        // The grid gets the starting episode so it can mark it before the detail arrives.
        gridAdapter = PlayerGridEpisodeAdapter(plays, episode)
        episodeGrid.layoutManager = GridLayoutManager(this, 6)
        episodeGrid.adapter = gridAdapter
        gridAdapter!!.onItemClick = {
            episodePanel.visibility = View.GONE
            playEpisode(it)
        }
        cacheAdapter = HalfCacheAdapter(plays)
        cacheGrid.layoutManager = GridLayoutManager(this, 6)
        cacheGrid.adapter = cacheAdapter
        // A tap in the cache grid queues that episode for download.
        cacheAdapter!!.itemCallback = { _, play -> cacheEpisode(play) }
        // The panels lie over the details; touches that miss their lists must not reach below.
        episodePanel.setOnTouchListener(OverlayTouchBlocker)
        cachePanel.setOnTouchListener(OverlayTouchBlocker)
        allEpisode.setOnClickListener { episodePanel.visibility = View.VISIBLE }
        closeEpisode.setOnClickListener { episodePanel.visibility = View.GONE }
        cacheText.setOnClickListener { showCachePanel() }
        closeCache.setOnClickListener { cachePanel.visibility = View.GONE }
        likeText.setOnClickListener { toggleLike() }
        shareText.setOnClickListener { share() }

        ratioPopup.element = SelectRatioPopup(this)
        ratioPopup.element.initRatioList()
        ratioPopup.element.onRatioSelected = { switchRatio(it) }
        ratioText.setOnClickListener(RatioPopupClickListener(ratioPopup))

        videoPlayer.onPlayerEventListener = StandardPlayerView.OnPlayerEventListener { code, value -> onPlayerEvent(code, value) }
        // Share code 2 picks the friend-zone target; any other value picks the friend target.
        videoPlayer.onShareListener = StandardPlayerView.OnShareListener { share(if (it == 2) "WEIXIN_FRIEND_ZONE" else "WEIXIN_FRIEND") }
        videoPlayer.setParseErrorListener { showParseError() }
        // The fullscreen copy is a new view: it gets the listeners the base class does not copy.
        videoPlayer.setFullScreenCallback {
            (PlayerManager.fullscreenPlayer as? BelraliaJZVideoPlayerStandard)?.setParseErrorListener { showParseError() }
        }
        videoPlayer.registerNetworkReceiver(this)
        UpnpManager.getInstance().init(this, UpnpDeviceListener())
        loadDetail()
    }

    private fun loadDetail() {
        // With a user the detail request carries the token; without one the plain detail is
        // requested.
        checkLogin({ user ->
            presenter!!.loadVideoDetailByHead(movieId, "Bearer " + user.token)
        }, {
            presenter!!.loadVideoDetail(movieId)
        })
    }

    /**
     * A recommendation replaces the video on this screen.
     */
    private fun openVideo(id: Int) {
        // Saved while videoData still holds the old video, so the old movie's history is written.
        saveProgress()
        movieId = id
        episode = 0
        // The local id of the previous video must not match episodes of the new one.
        localVideoId = 0
        episodePanel.visibility = View.GONE
        cachePanel.visibility = View.GONE
        loadDetail()
    }

    override fun showVideo(video: VideoData?, position: Int) {
        // position carries the requested movie id; an answer for a movie no longer shown is
        // dropped.
        if (position != movieId) return
        if (video == null) {
            // Offline, a downloaded episode still plays from its file.
            val download = MovieDownloadManager.getInstance().getDownloadById(localVideoId)
            val path = MovieDownloadManager.getInstance().getLocalPath(localVideoId)
            if (download != null && path.isNotEmpty()) {
                movieTitle.text = download.name
                startPlay(linkedMapOf(ratioLabel(0) to path), download.name + " " + download.esp)
            } else {
                ToastUtils.getInstance().show(getString(R.string.player_load_fail))
            }
            return
        }
        videoData = video
        movieTitle.text = video.name
        suggests.clear()
        // Null lists from the server become empty ones.
        suggests.addAll(video.suggests ?: mutableListOf())
        recommendAdapter.notifyDataSetChanged()
        plays.clear()
        plays.addAll(video.plays ?: mutableListOf())
        showLiked(video.isLike == 1)
        if (plays.isNotEmpty()) {
            // saveLast is false because videoData already holds the new video; a num of 5 with 3
            // episodes starts at index 0.
            playEpisode(if (episode in plays.indices) episode else 0, false)
        }
    }

    /**
     * Marks the episode everywhere, then plays its downloaded file or resolves a stream by its
     * source: 8 plays the address, 7 asks the play list, 0 asks the signed address, any other
     * goes through the tools address and then the segment parser. The episode left is saved first,
     * unless a new video came in.
     */
    private fun playEpisode(index: Int, saveLast: Boolean = true) {
        // Indices outside the list are ignored, so an empty list never plays.
        if (index !in plays.indices) return
        if (saveLast) saveProgress()
        episode = index
        // The player view reads this static index to mark the episode in its own list.
        BelraliaJZVideoPlayerStandard.episodeIndex = index
        episodeAdapter!!.selectedIndex = index
        episodeAdapter!!.notifyDataSetChanged()
        gridAdapter!!.setSelectedIndex(index)
        gridAdapter!!.notifyDataSetChanged()
        cacheAdapter!!.notifyDataSetChanged()
        episodeList.scrollToPosition(index)
        val play = plays[index]
        // The same key names the download row and tags the presenter requests.
        val key = playKey(play)
        val localPath = MovieDownloadManager.getInstance().getLocalPath(key)
        // A downloaded file wins over any network source.
        if (localPath.isNotEmpty()) {
            startPlay(linkedMapOf(ratioLabel(0) to localPath), playTitle())
            return
        }
        val json = JSONObject()
        json.put("id", key)
        json.put("url", play.playUrl)
        // The episode's own source is used when set; the video's source applies only when it is
        // null.
        when (play.source ?: videoData!!.source) {
            8 -> startPlay(linkedMapOf(ratioLabel(0) to play.playUrl), playTitle())
            7 -> presenter!!.parseVideoPlayData(play.playUrl) { data ->
                val urls = LinkedHashMap<String, Any>()
                // All streams' play lists are merged with the default entries first, and labels
                // follow position; if b is default and a is not, b gets label 0 and a label 1.
                data?.streams?.flatMap { it.play_list }?.sortedByDescending { it.default }?.forEach {
                    urls[ratioLabel(urls.size)] = it.url
                }
                // The answer is dropped when the user has switched episode since the request.
                if (key == playKey(plays[episode])) {
                    if (urls.isEmpty()) showParseError() else startPlay(urls, playTitle())
                }
            }
            0 -> presenter!!.loadToolsMd5(json.toString())
            else -> presenter!!.loadToolsPlay(json.toString())
        }
    }

    /**
     * An id of 0 falls back to videoId, so id 0 with videoId 42 gives 42.
     */
    private fun playKey(play: VideoPlay): Int = if (play.id == 0) play.videoId else play.id

    /** True while the answer belongs to the episode on screen. */
    private fun isCurrent(head: String): Boolean =
            episode in plays.indices && head == playKey(plays[episode]).toString()

    private fun playTitle(): String = videoData!!.name + " " + episodeEsp(plays[episode])

    private fun episodeEsp(play: VideoPlay): String = String.format(getString(R.string.player_episode_esp), play.episode)

    /**
     * An index beyond the popup's list gives the number itself; index 4 with 3 ratios gives "4".
     */
    private fun ratioLabel(index: Int): String = ratioPopup.element.ratios.getOrElse(index) { "$index" }

    override fun showUrl(url: String, id: String) {
        if (isCurrent(id)) startPlay(linkedMapOf(ratioLabel(0) to url), playTitle())
    }

    /** The tools address; "null" falls back to the segment parser. */
    override fun showToolsUrl(url: String, id: String) {
        if (!isCurrent(id)) return
        if (url == "null") {
            val json = JSONObject()
            json.put("id", id)
            json.put("url", plays[episode].playUrl)
            // The segment parser answers in showParsedUrl with the same id.
            presenter!!.loadParseStreams(json.toString())
        } else {
            startPlay(linkedMapOf(ratioLabel(0) to url), playTitle())
        }
    }

    override fun showParsedUrl(url: String?, id: String) {
        if (!isCurrent(id)) return
        if (url == null) showParseError() else startPlay(linkedMapOf(ratioLabel(0) to url), playTitle())
    }

    /**
     * Sets the sources up and starts. In fullscreen the copy plays on, and the inline player keeps
     * the same sources for the way back.
     */
    private fun startPlay(urls: LinkedHashMap<String, out Any>, title: String) {
        // A single source map; index 0 is the starting clarity.
        val sources = arrayOf<Any>(urls)
        // The player gets a copy, so later refills of plays leave its episode list alone.
        val episodes = ArrayList(plays)
        val full = PlayerManager.fullscreenPlayer as? BelraliaJZVideoPlayerStandard
        if (full != null) {
            // The inline player only keeps the sources and title here; the fullscreen copy is set
            // up and started.
            videoPlayer.dataSourceObjects = sources
            videoPlayer.currentUrlIndex = 0
            videoPlayer.titleAndEpisodes = arrayOf<Any>(title, episodes)
            full.setUp(sources, 0, 2, title, episodes)
            if (full.checkPlayable()) full.startVideo()
        } else {
            videoPlayer.setUp(sources, 0, 0, title, episodes)
            if (videoPlayer.checkPlayable()) videoPlayer.startVideo()
        }
        // Saved right after the start; with no duration yet the previous percent is kept.
        saveProgress()
    }

    private fun showParseError() {
        ((PlayerManager.getCurrentPlayer() ?: videoPlayer) as BelraliaJZVideoPlayerStandard).showParseError()
    }

    /**
     * Codes from the player: 0 like, 1 cache, 3 episode chosen, 11 retry after a parse error,
     * 12 network lost at a position, 14 next episode.
     */
    private fun onPlayerEvent(code: Int, value: Long) {
        when (code) {
            0 -> toggleLike()
            1 -> showCachePanel()
            3 -> playEpisode(value.toInt())
            11 -> playEpisode(episode)
            // Playback goes on from here once the network is back.
            12 -> PlayerManager.getCurrentPlayer()?.pendingSeekPosition = value
            // On the last episode nothing happens.
            14 -> if (episode + 1 < plays.size) playEpisode(episode + 1)
        }
    }

    /** The clarity list of SelectRatioPopup and the player's own both index the sources map. */
    private fun switchRatio(index: Int) {
        val player = PlayerManager.getCurrentPlayer() ?: return
        val sources = player.dataSourceObjects ?: return
        // An index outside the source map, or the one already playing, is ignored; with 2 sources
        // index 2 does nothing.
        if (index < (sources[0] as Map<*, *>).size && index != player.currentUrlIndex) {
            player.changeUrl(index, player.currentPositionWhenPlaying)
        }
    }

    private fun toggleLike() {
        checkLogin({ user ->
            if (liked) {
                // Type 1 marks a video favourite, both when removing and when adding.
                presenter!!.clearCollected(1, movieId.toString(), "Bearer " + user.token)
            } else {
                presenter!!.setCollected(1, movieId.toString(), "Bearer " + user.token)
            }
        }, {
            startActivity<LoginActivity>()
        })
    }

    /** 1 after a favourite was added, 0 after it was removed. */
    override fun showCollected(collected: Int) {
        showLiked(collected == 1)
        // The answer also tells the other screens so their favourite lists refresh.
        EventBus.getInstance().post("event_refresh_like", "player")
    }

    private fun showLiked(like: Boolean) {
        liked = like
        // Static so the fullscreen copy, built later, shows the same state.
        BelraliaJZVideoPlayerStandard.likeState = if (like) 1 else 0
        likeText.text = getString(if (like) R.string.player_liked else R.string.player_like)
        val icon = if (like) cn.jzvd.R.drawable.belralia_liked_img else cn.jzvd.R.drawable.belralia_like_icon
        videoPlayer.likeButton.setImageResource(icon)
        (PlayerManager.fullscreenPlayer as? BelraliaJZVideoPlayerStandard)?.likeButton?.setImageResource(icon)
    }

    private fun showCachePanel() {
        // Without a detail there are no episodes to cache.
        if (videoData == null) return
        // Leaves fullscreen first so the panel can be seen.
        if (PlayerManager.fullscreenPlayer != null) videoPlayer.exitFullscreen()
        episodePanel.visibility = View.GONE
        cachePanel.visibility = View.VISIBLE
        cacheAdapter!!.notifyDataSetChanged()
    }

    /**
     * Queues one episode: the movie row is written with its first episode. The main screen picks
     * the queue up on "start_download".
     */
    private fun cacheEpisode(play: VideoPlay) {
        val video = videoData ?: return
        // An episode already queued or downloaded is skipped without a message.
        if (MovieDownloadManager.getInstance().getDownloadById(playKey(play)) != null) return
        val movie = DbManager.getInstance().movieDownloadDao.queryBuilder()
                .where(MovieDownloadDao.Properties.MovidId.eq(video.id)).build().unique()
        // The first cached episode creates the movie row; later ones add only an episode row.
        if (movie == null) {
            MovieDownloadManager.getInstance().saveMovieDownload(video, play, episodeEsp(play))
        } else {
            MovieDownloadManager.getInstance().saveVideoDownload(play, video, episodeEsp(play))
        }
        cacheAdapter!!.notifyDataSetChanged()
        ToastUtils.getInstance().show(getString(R.string.player_cache_added))
        EventBus.getInstance().post("start_download", "player")
    }

    private fun share(platform: String = "WEIXIN_FRIEND") {
        val video = videoData ?: return
        // A null summary is shared as empty text.
        val content = ShareContentWebPage(video.name, video.summary ?: "", "https://share.example/video?id=" + video.id,
                BitmapFactory.decodeResource(resources, R.mipmap.share_ic_launcher), null)
        ShareManager.getInstance().share(this, platform, content, ShareCallback())
    }

    /**
     * Writes the watch history of the movie (one row per movie) and the watch progress of a
     * downloaded episode; before the position is known the last percent stays.
     */
    private fun saveProgress() {
        val video = videoData ?: return
        // Nothing is written before an episode is playing.
        if (episode !in plays.indices) return
        val player = PlayerManager.getCurrentPlayer() ?: videoPlayer
        val duration = player.duration
        val play = plays[episode]
        val dao = DbManager.getInstance().movieHistoryDao
        // At most one row per movie; a new row is made when none exists.
        val history = dao.queryBuilder().where(MovieHistoryDao.Properties.MovidId.eq(video.id)).build().unique()
                ?: MovieHistory()
        val percent = when {
            player.currentState == 6 -> 100
            // Position 30000 of duration 120000 gives 3000000 / 120000 = 25 percent; state 6
            // writes 100.
            duration > 0 -> (player.currentPositionWhenPlaying * 100 / duration).toInt()
            else -> history.percent
        }
        history.movidId = video.id
        history.name = video.name
        history.cover = video.img
        history.esp = episodeEsp(play)
        history.percent = percent
        // Only the day is kept, in yyyy-MM-dd form.
        history.datetime = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        dao.insertOrReplace(history)
        val download = MovieDownloadManager.getInstance().getDownloadById(playKey(play))
        // A download's percent changes only when a real value is known, never from the kept
        // history value.
        if (download != null && (player.currentState == 6 || duration > 0)) {
            download.playPercent = percent
            DbManager.getInstance().videoDownloadDao.update(download)
        }
        // Posted on every save, so the history screen stays current.
        EventBus.getInstance().post("event_refresh_his", "player")
    }

    override fun onPause() {
        super.onPause()
        saveProgress()
        val player = PlayerManager.getCurrentPlayer()
        // Only in state 3 is playback paused through MediaManager and the view told.
        if (player != null && player.currentState == 3) {
            MediaManager.pause()
            player.onStatePause()
        }
    }

    override fun onBackPressed() {
        when {
            // Back closes fullscreen first, then the episode panel, then the cache panel, and only
            // then the screen.
            PlayerManager.fullscreenPlayer != null -> videoPlayer.exitFullscreen()
            episodePanel.visibility == View.VISIBLE -> episodePanel.visibility = View.GONE
            cachePanel.visibility == View.VISIBLE -> cachePanel.visibility = View.GONE
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.unregisterNetworkReceiver(this)
        videoPlayer.stopTimers()
        videoPlayer.disableOrientation()
        // Released only while this view is still the manager's inline player.
        if (PlayerManager.inlinePlayer === videoPlayer) videoPlayer.release()
        if (BasePlayerView.castState == 1) videoPlayer.quitCast()
        // Registered in initViews with this activity, and released with it here.
        UpnpManager.getInstance().release(this)
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun getContext(): Context {
        return this
    }
}
