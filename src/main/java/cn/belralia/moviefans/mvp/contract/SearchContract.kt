package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView

interface SearchContract {
    interface SearchView : IView {
        fun showKeyword(keyword: String)
        fun showSearch(keyword: String, typeIds: String, head: String)
        fun showCount(count: Int)
    }

    /**
     * Declares no members, and network searches sit in HotSearchContract.
     */
    interface SearchModelApi : IModel
}
