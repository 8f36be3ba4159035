/*
 * A Serializable bottom bar description: background color, a divider flag, and the left and right
 * item lists.
 */
package com.dortefen.ui.component.bottombar.model

import java.io.Serializable

class WubaBottomBarModel : Serializable {

    var bottomBarBgColor: String? = null

    /** 1 shows the divider line above the bar. */
    var showSepLine: Int = 0

    /**
     * Items shown on the left of the bar.
     */
    var left: List<WubaBottomItemModel>? = null

    var right: List<WubaBottomItemModel>? = null

    override fun toString(): String {
        return "WubaBottomBarModel(bottomBarBgColor=$bottomBarBgColor, showSepLine=$showSepLine, left=$left, right=$right)"
    }
}
