/*
 * Pairs a view fed HistoryWatchType lists with a memberless model named Model, which HistoryModel
 * implements.
 */
package cn.belralia.moviefans.mvp.contract

import cn.belralia.junecore.mvp.IModel
import cn.belralia.junecore.mvp.IView
import cn.belralia.moviefans.model.entity.HistoryWatchType

interface HistoryContract {

    interface HistoryView : IView {
        fun showHistoryTypes(types: List<HistoryWatchType>)
    }

    interface Model : IModel
}
