/*
 * Shows the signed-in user's favourites and removes one or several of them. Loading and removal go
 * through the presenter with a Bearer token, and only after checkLogin finds a user; a failed
 * login check while loading opens LoginActivity. Each LikeData row's selected flag carries the
 * edit-mode selection shared with the adapter. The presenter calls back with showFavorites, which
 * refills the shared list, and with showRemoved, which leaves edit mode, reloads and tells other
 * screens through EventBus.
 */
package cn.belralia.moviefans.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.belralia.junecore.app.ToastUtils
import cn.belralia.junecore.event.EventBus
import cn.belralia.moviefans.R
import cn.belralia.moviefans.app.BaseActivity
import cn.belralia.moviefans.model.entity.LikeData
import cn.belralia.moviefans.mvp.contract.FavoriteContract
import cn.belralia.moviefans.mvp.model.FavoriteModel
import cn.belralia.moviefans.mvp.presenter.FavoritePresenter
import cn.belralia.moviefans.ui.adapter.FavoriteAdapter
import kotlinx.android.synthetic.main.activity_favorite.*
import org.jetbrains.anko.startActivity

/**
 * 我的收藏：列表、编辑模式、删除所选（收藏类型 1 为视频）
 */
class FavoriteActivity : BaseActivity<FavoritePresenter>(), FavoriteContract.FavoriteView {

    /**
     * Filled in place, because the adapter holds this same list.
     */
    private val favorites: MutableList<LikeData> = ArrayList()
    private var adapter: FavoriteAdapter? = null

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_favorite
    }

    override fun initPresenter() {
        presenter = FavoritePresenter(FavoriteModel(), this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setStatusBar(Color.WHITE, true)
        toolbar_center_title.text = getString(R.string.my_favorite)
        toolbar_center_title.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.setTextColor(resources.getColor(R.color.c222222))
        toolbar_right_title2.text = getString(R.string.edit)
        left_lay.setOnClickListener { finish() }
        right_lay.setOnClickListener {
            // Taps outside edit mode also flip the flag, so edit mode starts from a clean selection.
            favorites.forEach { it.selected = 0 }
            adapter!!.selectMode = !adapter!!.selectMode
            updateEditMode()
            adapter!!.notifyDataSetChanged()
        }

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = FavoriteAdapter(favorites)
        recyclerView.adapter = adapter
        adapter!!.clickItem = { updateDeleteButton() }
        // The adapter passes one numeric id, which is sent as a one-item id string.
        adapter!!.delCallback = { id ->
            showConfirmDialog(getString(R.string.sure_delete), "") { removeFavorites(id.toString()) }
        }
        select_all.setOnClickListener {
            // Selects all when any row is unselected, otherwise clears all; an empty list clears
            // and sets the label back.
            val selectAll = favorites.any { it.selected != 1 }
            favorites.forEach { it.selected = if (selectAll) 1 else 0 }
            select_all.text = getString(if (selectAll) R.string.cancel_select_all else R.string.select_all)
            updateDeleteButton()
            adapter!!.notifyDataSetChanged()
        }
        deleteBtn.setOnClickListener {
            // Selected ids are joined with commas, so ids 4 and 9 give "4,9"; with none selected
            // the string is empty and no dialog is shown.
            val ids = favorites.filter { it.selected == 1 }.joinToString(",") { it.id.toString() }
            if (ids.isNotEmpty()) {
                showConfirmDialog(getString(R.string.sure_delete), "") { removeFavorites(ids) }
            }
        }
        loadFavorites()
    }

    private fun loadFavorites() {
        // Without a user the login screen opens instead of a request.
        checkLogin({ user ->
            presenter!!.loadFavorites("Bearer " + user.token)
        }, {
            startActivity<LoginActivity>()
        })
    }

    private fun removeFavorites(ids: String) {
        // Without a user a removal quietly does nothing.
        checkLogin({ user ->
            presenter!!.removeFavorites(1, ids, "Bearer " + user.token)
        }, {})
    }

    private fun updateDeleteButton() {
        val num = favorites.count { it.selected == 1 }
        deleteBtn.text = String.format(getString(R.string.delete_num), num)
    }

    private fun updateEditMode() {
        // The adapter's selectMode is the single source of the edit state.
        val edit = adapter!!.selectMode
        line2.visibility = if (edit) View.VISIBLE else View.GONE
        selectLay.visibility = if (edit) View.VISIBLE else View.GONE
        toolbar_right_title2.text = getString(if (edit) R.string.cancel else R.string.edit)
        select_all.text = getString(R.string.select_all)
        updateDeleteButton()
    }

    override fun showFavorites(favorites: List<LikeData>) {
        // Replaces the contents of the shared list, not the list itself.
        this.favorites.clear()
        this.favorites.addAll(favorites)
        adapter!!.notifyDataSetChanged()
        noDataView.visibility = if (this.favorites.isEmpty()) View.VISIBLE else View.GONE
        // The edit toggle is hidden while there is nothing to edit.
        right_lay.visibility = if (this.favorites.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The presenter's success call after a removal: leave edit mode, reload, and tell the Mine tab.
     */
    override fun showRemoved() {
        adapter!!.selectMode = false
        updateEditMode()
        loadFavorites()
        // Posted only after a successful removal, never after a plain load.
        EventBus.getInstance().post("event_refresh_like", "favorite")
    }

    override fun showMessage(msg: String) {
        ToastUtils.getInstance().show(msg)
    }

    override fun getContext(): Context {
        return this
    }
}
