/*
 * Shows one topic as a two-item list, a header card and a movie list, both held in specialTypes,
 * which the adapter shares. initData builds the list and sets the topic id, then asks the
 * presenter for the topic's detail. The presenter reports back through the DetailContract view
 * methods: showDetail fills both items, and showHearted and showFollowed patch the header after a
 * like or follow tap. A scroll listener fades the top bar and status bar in as the header scrolls
 * away. The share button builds a web-page share from the header data.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.widget.FrameLayout
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.app.ShareCallback
import cn.belralia.moviefans.model.entity.CoverDetail
import cn.belralia.moviefans.model.entity.SpecialType
import cn.belralia.moviefans.model.entity.TopicDetailData
import cn.belralia.moviefans.mvp.contract.DetailContract
import cn.belralia.moviefans.mvp.model.SpecialModel
import cn.belralia.moviefans.mvp.presenter.SpecialPresenter
import cn.belralia.moviefans.ui.adapter.SpecialAdapter
import cn.belralia.moviefans.util.ColorUtils
import cn.belralia.shareloginlib.ShareManager
import cn.belralia.shareloginlib.dialog.ShareDialog
import cn.belralia.shareloginlib.content.ShareContentWebPage
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_special.*
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class SpecialActivity : BaseActivity<SpecialPresenter>(), DetailContract.DetailView {

    /**
     * Created in initData. The view callbacks dereference it with !!, so they must not run before
     * initData.
     */
    private var adapter: SpecialAdapter? = null
    /**
     * Read from the "id" extra in initData. It is 0 until then and feeds the share URL and every
     * presenter call.
     */
    var topicId = 0
        private set
    /**
     * Shared with the adapter by reference, so changes here show after a notify call.
     */
    val specialTypes = mutableListOf<SpecialType>()
    /**
     * Set by showDetail and shown in the top bar only once the scroll passes 66%.
     */
    var topicTitle = ""
        private set

    override fun initPresenter() {
        mPresenter = SpecialPresenter(SpecialModel(), this)
    }

    /**
     * Presenter messages are dropped on this screen.
     */
    override fun showMessage(message: String) {

    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Changes the top bar's top margin in place to the status bar height. It assumes the top bar
     * sits in a FrameLayout, or the cast fails.
     */
    private fun adjustTopBarMargin() {
        val params = topbar.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, getStatusBarHeight(), 0, 0)
    }

    /**
     * Worked example: with likeCount 5, hearted 1 gives 6 and isHead 1, and a later hearted 0
     * gives 5 and isHead 0. The item is redrawn even when no detail has loaded yet.
     */
    override fun showHearted(hearted: Int) {
        if (specialTypes[0].detailData != null) {
            // 1 adds one to likeCount and any other value subtracts one. The value is then stored as
            // isHead, which the heart click reads.
            specialTypes[0].detailData!!.likeCount = if (hearted == 1) specialTypes[0].detailData!!.likeCount + 1 else specialTypes[0].detailData!!.likeCount - 1
            specialTypes[0].detailData!!.isHead = hearted
        }
        adapter!!.notifyItemChanged(0)
    }

    /**
     * The stored flag picks the next follow tap's action: 0 means follow and any other value means
     * unfollow.
     */
    override fun showFollowed(followed: Int) {
        if (specialTypes[0].detailData != null) {
            specialTypes[0].detailData!!.isFollow = followed
        }
        adapter!!.notifyItemChanged(0)
    }

    /**
     * Empty or null text fields become "" before the header CoverDetail is built. subscribe maps
     * to isFollow, isHeart to isHead and heartCount to likeCount. An empty or null video list
     * leaves the previous movie list in place.
     */
    override fun showDetail(detailData: TopicDetailData) {
        topicTitle = if (TextUtils.isEmpty(detailData.title)) "" else detailData.title
        specialTypes[0].detailData = CoverDetail(detailData.id, detailData.createUserId, topicTitle, if (TextUtils.isEmpty(detailData.info)) "" else detailData.info, if (TextUtils.isEmpty(detailData.summary)) "" else detailData.summary, if (TextUtils.isEmpty(detailData.img)) "" else detailData.img, detailData.subscribe, detailData.isHeart, detailData.heartCount)
        if (detailData.videoDTOList != null && detailData.videoDTOList.size > 0) {
            specialTypes[1].movielist = detailData.videoDTOList
        }
        adapter!!.notifyDataSetChanged()
    }

    private fun share() {

        // topicId is appended as a query value, so the share link points at this topic.
        val url = "https://www.share.example/sharevlist?topicId=" + topicId
        // Requires showDetail to have filled the header. Sharing before that does nothing.
        val title = specialTypes[0].detailData?.title ?: return
        val subtitle = getString(R.string.share_subtitle)
        // Glide's get() blocks, so the 100x100 thumbnail is fetched on the io scheduler and the
        // dialog is shown back on the main thread. If the thumbnail fails to load, no dialog opens.
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            emitter.onNext(Glide.with(this@SpecialActivity)
                    .load(specialTypes[0].detailData!!.img)
                    .asBitmap()
                    .centerCrop()
                    .into(100, 100)
                    .get())
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
            val shareContent = ShareContentWebPage(title, subtitle, url, bitmap, null)
            // Position 0 shares to friends and position 1 to the friend zone. Any other position
            // is ignored.
            ShareDialog(this@SpecialActivity, object : ShareDialog.OnItemClick {
                override fun onItemClick(position: Int) {
                    val type: String
                    when (position) {
                        0 -> type = "WEIXIN_FRIEND"
                        1 -> type = "WEIXIN_FRIEND_ZONE"
                        else -> return
                    }
                    ShareManager.getInstance().share(this@SpecialActivity, type, shareContent, ShareCallback())
                }
            }).show(shareLayout)
        }, { e -> e.printStackTrace() })
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_special
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A vertical linear manager, which the scroll listener casts back to LinearLayoutManager.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = SpecialAdapter(specialTypes)
        recyclerView.adapter = adapter
        adapter!!.openLoadAnimation(BaseQuickAdapter.ALPHAIN)

        // Position 0 is the header item and position 1 is the movie list. showDetail,
        // showHearted and showFollowed index these two directly, so both must be added, in
        // this order.
        specialTypes.add(SpecialType(0))
        specialTypes.add(SpecialType(1))
        // The bar colour; its alpha is set from the scroll percentage below.
        val topColor = resources.getColor(R.color.cffffff)
        val statusBarPx = getStatusBarHeight()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fading only runs while the header is the first visible item. Once it has
                // scrolled fully away, the last colours stay.
                val firstItemPos = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                if (firstItemPos == 0) {
                    val child = (recyclerView.layoutManager as LinearLayoutManager).findViewByPosition(firstItemPos)
                    // With position 0 the product term is 0, so y is how far the header's top has
                    // moved above the list top.
                    val y = (firstItemPos * child.height - child.top).toFloat()
                    // Worked example: if 125dp is 375px and the status bar is 75px, the range is
                    // 300px. A 150px scroll gives 0.5, so the status bar is blended and the icons
                    // stay white. The value is capped at 1.
                    val cardHeightDiff = (resources.getDimensionPixelSize(R.dimen.demen125dp) - statusBarPx).toFloat()
                    val percent = Math.min(1f, y / cardHeightDiff)

                    topbar.setBackgroundColor(ColorUtils.getColorWithAlpha(percent, topColor))

                    setStatusBar(ColorUtils.getColorWithAlpha(percent, topColor), true)

                    // Overrides the blended status bar colour set just above. Below 16% scroll the
                    // status bar turns transparent with the false flag, so this check must stay after
                    // that call.
                    if (!(percent >= 0.16)) {
                        setStatusBar(Color.TRANSPARENT, false)
                    }

                    // From 66% on, the icons switch to black and the title appears.
                    if (percent >= 0.66) {
                        back_arrow.setImageResource(R.mipmap.back_arrow_black_30)
                        share_img.setImageResource(R.mipmap.share_icon_30_black)
                        titleView.text = topicTitle
                    } else {
                        back_arrow.setImageResource(R.mipmap.back_arrow_icon30)
                        share_img.setImageResource(R.mipmap.share_icon_30)
                        titleView.text = ""
                    }
                }
            }

            // Adds nothing beyond the base behaviour.
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // The "id" extra must be present and an Int, or this line throws.
        topicId = intent.extras!!.get("id") as Int

        // When logged in, the first lambda runs with the user and sends a Bearer token to
        // loadTopicDetail. Otherwise the second lambda loads the topic without a token.
        checkLogin({ user ->
            mPresenter!!.loadTopicDetail(topicId, "Bearer " + user.token)
        }, {
            mPresenter!!.loadTopic(topicId)
        })

        // With no detail loaded, or isFollow not 0, a tap unfollows; only isFollow 0 follows.
        // Logged-out users are sent to LoginActivity.
        adapter?.followCallback = { position ->
            checkLogin({ user ->
                if (specialTypes[0].detailData == null || specialTypes[0].detailData!!.isFollow != 0) {
                    mPresenter!!.unfollowTopic(2, topicId.toString(), "Bearer " + user.token)
                } else {
                    mPresenter!!.followTopic(2, topicId.toString(), "Bearer " + user.token)
                }
            }, {
                startActivity<LoginActivity>()
            })
        }

        // With no detail loaded, or isHead 0, a tap hearts; otherwise it unhearts. Both send a
        // JSON body holding only topicId.
        adapter?.likeCallback = { position, v ->
            checkLogin({ user ->
                if (specialTypes[0].detailData == null || specialTypes[0].detailData!!.isHead == 0) {
                    val body = JSONObject()
                    body.put("topicId", topicId)
                    mPresenter?.heartTopic(body.toString(), "Bearer " + user.token)
                } else {
                    val body = JSONObject()
                    body.put("topicId", topicId)
                    mPresenter?.unheartTopic(body.toString(), "Bearer " + user.token)
                }
            }, {
                startActivity<LoginActivity>()
            })
        }

        back_layout.setOnClickListener { finish() }
        // share returns early until the header has loaded.
        shareLayout.setOnClickListener { share() }
        // Runs last, once the layout views are bound.
        adjustTopBarMargin()

    }

    /**
     * Only calls the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
