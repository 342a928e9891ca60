/*
 * Runs the "me" tab: a profile header for the signed-in user or a guest, and a three-row feed of
 * cache, history and likes. initView registers four EventBus refresh keys, builds the feed rows
 * and adapter, then calls resetCache to request downloads. Becoming visible reloads the profile
 * and history. The presenter answers through showHistory, showDownloads and showLikes, which
 * refill the shared feedTypes and cacheTypes lists in place and notify the adapter. onDestroy
 * unregisters the same four keys.
 */
package cn.belralia.moviefans.ui.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.base.BaseMvpFragment
import cn.belralia.junecore.event.EventBus
import cn.belralia.junecore.event.EventCallback
import cn.belralia.junecore.util.LogUtil
import cn.belralia.junecore.widget.bitmap.BitmapBinder
import cn.belralia.moviefans.R
import cn.belralia.moviefans.db.MovieDownload
import cn.belralia.moviefans.db.MovieHistory
import cn.belralia.moviefans.model.entity.LikeData
import cn.belralia.moviefans.model.entity.MineCacheType
import cn.belralia.moviefans.model.entity.MineData
import cn.belralia.moviefans.model.entity.MineFeedType
import cn.belralia.moviefans.mvp.contract.MeContract
import cn.belralia.moviefans.mvp.model.MeModel
import cn.belralia.moviefans.mvp.prsenter.MePresenter
import cn.belralia.moviefans.ui.activity.CacheActivity
import cn.belralia.moviefans.ui.activity.FavoriteActivity
import cn.belralia.moviefans.ui.activity.HistoryActivity
import cn.belralia.moviefans.ui.activity.LoginActivity
import cn.belralia.moviefans.ui.activity.MainActivity
import cn.belralia.moviefans.ui.activity.ProfileActivity
import cn.belralia.moviefans.ui.activity.SettingActivity
import cn.belralia.moviefans.ui.adapter.MineFeedAdapter
import cn.belralia.moviefans.util.MovieDownloadManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.fragment_me.*
import org.jetbrains.anko.support.v4.startActivity
import java.util.ArrayList

class MeFragment : BaseMvpFragment<MePresenter>(), MeContract.MeView {
    companion object;

    override fun inflateLayout(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.fragment_me, container, false)
    }

    private var mineData:MineData? = null

    override fun createPresenter() {
        // The presenter receives this fragment as its view, so its results come back through the
        // show* overrides below.
        mPresenter = MePresenter(MeModel(), this)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Each register call uses a string key that onDestroy unregisters by name, so the two sets
        // of keys must stay identical.
        registerRefreshMe()

        registerRefreshHistory()

        registerRefreshLike()

        registerRefreshCache()

        recyclerView.layoutManager = LinearLayoutManager(activity,(LinearLayoutManager.VERTICAL),false)

        // 0: cache, 1: history, 2: likes
        feedTypes.add(MineFeedType(0))
        feedTypes.add(MineFeedType(1))
        feedTypes.add(MineFeedType(2))

        // The adapter keeps the feedTypes list itself, so showHistory, showLikes and renderMine
        // edit feedTypes[n] and call notifyItemChanged(n). Rows 0, 1 and 2 must stay in this
        // order.
        mineFeedAdapter = MineFeedAdapter(feedTypes)
        recyclerView.adapter = mineFeedAdapter
        mineFeedAdapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // The position uses the same row indices as feedTypes; any other position opens nothing.
        mineFeedAdapter!!.moreClickCallback = { position ->
                when(position){
                    0 ->{
                        startActivity<CacheActivity>()
                    }
                    1 ->{
                        startActivity<HistoryActivity>()
                    }
                    2 ->{
                        startActivity<FavoriteActivity>()
                    }
                }
        }

        settingLayout.setOnClickListener {
            startActivity<SettingActivity>()
        }

        LogUtil.debug("fragment---MeFragment", "加载完毕")
        // Called last because showDownloads writes into cacheTypes[1], and that entry exists only
        // after resetCache has added both cache entries.
        resetCache()
    }

    fun setMineData(data: MineData?) {
        this.mineData = data
    }

    private fun registerRefreshMe(){
        // The String payload is ignored; the event itself triggers the profile reload. onError is
        // empty, so delivery errors are dropped silently.
        EventBus.getInstance().register("event_refresh_me", object : EventCallback<String>() {
            override fun onEvent(datas: String) {
                loadMine()
            }

            override fun getType(): Class<String> {
                return String::class.java
            }

            override fun onError(throwable: Throwable) {

            }
        })
    }


    private fun registerRefreshHistory(){
        EventBus.getInstance().register("event_refresh_his", object : EventCallback<String>() {
            override fun onEvent(datas: String) {

                // The result arrives later through showHistory, which replaces the history row.
                mPresenter.loadHistory()
            }

            override fun getType(): Class<String> {
                return String::class.java
            }

            override fun onError(throwable: Throwable) {

            }
        })
    }

    private fun registerRefreshLike(){
        EventBus.getInstance().register("event_refresh_like", object : EventCallback<String>() {
            // The likes are refetched only when checkLogin finds a user; the empty second lambda
            // means a guest gets no refresh here.
            override fun onEvent(datas: String) {
                (activity as MainActivity).checkLogin({ user ->
                        mPresenter.fetchLikedList("Bearer " + user.token)
                }, {
                })
            }

            override fun getType(): Class<String> {
                return String::class.java
            }

            override fun onError(throwable: Throwable) {

            }
        })
    }

    private fun registerRefreshCache(){
        EventBus.getInstance().register("event_refresh_cache", object : EventCallback<String>() {
            override fun onEvent(datas: String) {
               // This rebuilds both cache entries, reloads downloads and resets cacheState, so the
               // next onCacheTaskUpdate sets the caching name again.
               resetCache()
            }

            override fun getType(): Class<String> {
                return String::class.java
            }

            override fun onError(throwable: Throwable) {

            }
        })
    }

    // Only the first update after a reset refreshes the caching entry
    private var cacheState = 0
    /**
     * The task id is converted to Int to look up the download record. The caching label is its
     * name plus the esp value in parentheses when esp is non-empty: name "Movie" with esp "E01"
     * gives "Movie(E01)", and an empty esp gives just "Movie".
     */
    fun onCacheTaskUpdate(task:cn.jzvd.download.model.DownloadTask){

        if(cacheState==0){
            val download = MovieDownloadManager.getInstance().getDownloadById(task.getId().toInt())
            if(cacheTypes.size>0){
                val type = cacheTypes[0]
                type.cachingName = download?.name+(if(TextUtils.isEmpty(download?.esp)){
                    ""
                }else{
                    "("+download?.esp!!+")"
                })
                mineFeedAdapter?.setCacheData(cacheTypes)
            }
            // This is set even when cacheTypes is empty, so later task updates are ignored until
            // resetCache runs.
            cacheState = 1
        }
    }

    private val feedTypes: MutableList<MineFeedType> = ArrayList()

    private var mineFeedAdapter: MineFeedAdapter? = null

    /**
     * Index 0 is the caching entry and index 1 the cached entry. The list is rebuilt only by
     * resetCache, and onCacheTaskUpdate and showDownloads depend on that layout.
     */
    private var cacheTypes = mutableListOf<MineCacheType>()

    override fun showMessage(tip: String) {
       ToastUtils.getInstance().show(tip)
    }

    override fun hideProgress() {

    }

    /**
     * For a logged-in user, the profile is fetched with the numeric user id and a "Bearer " token.
     * That callback renders the profile, refetches likes and stores the data. Without a login, the
     * header falls back to the guest state.
     */
    fun loadMine(){
        (activity as MainActivity).checkLogin({ user ->
                mPresenter.fetchMine(user.userid.toInt(),"Bearer " + user.token) { mine ->
                        renderMine(mine)
                        mPresenter.fetchLikedList("Bearer " + user.token)
                        setMineData(mine)
                }
        }, {
                renderMine(null)
        })
    }

    /**
     * A non-null profile fills the header, using default resources for an empty avatar, name or
     * intro, and its taps open ProfileActivity. A null profile resets everything to guest
     * defaults, and its taps open LoginActivity.
     */
    private fun renderMine(mine: MineData?){
        if(mine!=null){
            if(TextUtils.isEmpty(mine.avatar)){
                blackBg.visibility = View.GONE
                Glide.with(context).load(R.mipmap.default_header_icon_108).into(userHeader)
                coverBg.setImageResource(R.mipmap.me_cover_bg)
            }else{
                blackBg.visibility = View.VISIBLE
                // Loading as a Bitmap target lets a single decoded image feed both the cover
                // (through BitmapBinder) and the header icon. The dark overlay is shown only in
                // this branch.
                Glide.with(context).load(mine.avatar).asBitmap().into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {

                        BitmapBinder.with(context).from(resource)
                            .into(coverBg)

                        userHeader.setImageBitmap(resource)
                    }
                })
            }
            if(TextUtils.isEmpty(mine.name)){
                nickName.text = getString(R.string.click_login)
            }else{
                nickName.text = mine.name
            }
            if(TextUtils.isEmpty(mine.introduction)){
                userIntro.text = getString(R.string.default_intro)
            }else{
                userIntro.text = mine.introduction
            }
            loginLayout.setOnClickListener {
                // The current MineData is passed under the "mine" extra key; both the layout and
                // the header icon open the same screen.
                startActivity<ProfileActivity>("mine" to mine)
            }
            userHeader.setOnClickListener {
                startActivity<ProfileActivity>("mine" to mine)
            }
        }else{
            blackBg.visibility = View.GONE
            Glide.with(context).load(R.mipmap.default_header_icon_108).into(userHeader)
            coverBg.setImageResource(R.mipmap.me_cover_bg)
            nickName.text = getString(R.string.click_login)
            userIntro.text = getString(R.string.default_intro)
            loginLayout.setOnClickListener {
                startActivity<LoginActivity>()
            }
            userHeader.setOnClickListener {
                startActivity<LoginActivity>()
            }
            // Clearing the likes row on logout keeps an earlier user's likes from staying on
            // screen.
            feedTypes[2].likeList.clear()
            mineFeedAdapter?.notifyItemChanged(2)
        }
    }

    override fun showHistory(historyList: List<MovieHistory>) {
        // The contents are replaced in place rather than the list object, so the adapter's
        // reference to this row stays valid.
        feedTypes[1].historyList.clear()
        feedTypes[1].historyList.addAll(historyList)
        mineFeedAdapter!!.notifyItemChanged(1)
    }

    override fun showDownloads(cacheData: List<MovieDownload>,playingCount:Int) {

        // A non-empty result fills the cached entry and sends both entries. An empty result sends
        // an empty list instead, so the cache row gets neither the cached nor the caching entry.
        if(cacheData.size>0){
            cacheTypes[1].cachedList.clear()
            cacheTypes[1].cachedList.addAll(cacheData)
            mineFeedAdapter?.setCacheData(cacheTypes)

        }else{
           mineFeedAdapter?.setCacheData(ArrayList())

        }
    }

    override fun showLikes(likeList: List<LikeData>) {
        // Same in-place replacement as history; row 2 is the likes row.
        feedTypes[2].likeList.clear()
        feedTypes[2].likeList.addAll(likeList)
        mineFeedAdapter?.notifyItemChanged(2)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the tab becomes visible, the status bar turns transparent and the profile and
        // history are fetched again.
        if(isVisibleToUser){
            (activity as MainActivity).setStatusBar(Color.TRANSPARENT,false)
            loadMine()
            mPresenter.loadHistory()
        }
    }

    fun resetCache(){
        // Order matters: both entries are rebuilt before loadDownloads, whose callback indexes
        // cacheTypes[1]. Then cacheState is re-armed for the next caching update.
        cacheTypes.clear()
        // 0: caching entry, 1: cached entry
        val caching = MineCacheType(0)
        val cached = MineCacheType(1)
        cacheTypes.add(caching)
        cacheTypes.add(cached)
        mPresenter.loadDownloads()
        cacheState = 0
    }

    override fun onDestroy() {
        super.onDestroy()

        // The keys match those used in the four register methods, so their callbacks stop
        // referring to this fragment after it is destroyed.
        EventBus.getInstance().unregister("event_refresh_me")
        EventBus.getInstance().unregister("event_refresh_his")
        EventBus.getInstance().unregister("event_refresh_like")
        EventBus.getInstance().unregister("event_refresh_cache")
    }
}
