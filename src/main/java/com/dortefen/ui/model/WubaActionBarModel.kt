/*
 * Holds a serializable description of an action bar: its navigation type, background colour,
 * separator flag, item lists for the left, center and right slots, and a map of extra params.
 */
package com.dortefen.ui.model

import java.io.Serializable

class WubaActionBarModel : Serializable {

    var navType: Int? = null

    var navBgColor: String? = null

    var showSepLine: Int = 0

    var left: List<WubaActionItemModel>? = null

    var center: List<WubaActionItemModel>? = null

    var right: List<WubaActionItemModel>? = null


    var params: HashMap<String, Any?>? = null


    override fun toString(): String {
        return "WubaActionBarModel(navType=$navType, navBgColor=$navBgColor, showSepLine=$showSepLine, left=$left, center=$center, right=$right, params=$params)"
    }


}
