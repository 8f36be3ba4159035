/*
 * Constants that name the action button types; they match the strings the tracker helper derives
 * from icon ids.
 */
package com.dortefen.ui.tracker

class UITrackerActionButtonType {
    companion object {
        const val TYPE_SHARE = "share"
        const val TYPE_BACK = "back"
        const val TYPE_COLLECT = "collect"
        const val TYPE_MORE = "more"
        const val TYPE_MENU = "menu"
        const val TYPE_SET = "set"
        const val TYPE_SEARCH = "search"

    }
}
