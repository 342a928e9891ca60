package cn.belralia.moviefans.ui.widget.bottomtab

/**
 * One tab of the bottom bar: its title and its icon when not selected and when selected.
 */
class BottomTabItem {
    var name: String = ""
    var normalId: Int = 0
    var selectedId: Int = 0
}
