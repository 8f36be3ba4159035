/*
 * Describes one serializable action bar item as an integer type plus a nested ItemData that holds
 * its display and action settings. Every property is mutable and nullable except badgeType and
 * showVoice, which default to 0 and 1.
 */
package com.dortefen.ui.model

import java.io.Serializable

class WubaActionItemModel : Serializable {

    var itemType: Int? = null

    var itemData: ItemData? = null

    override fun toString(): String {
        return "WubaActionItemModel(itemType=$itemType, itemData=$itemData)"
    }

    /**
     * ItemData is itself Serializable so that serializing an item also carries its ItemData along.
     */
    class ItemData : Serializable {

        var title: String? = null
        var titleColor: String? = null
        var imageLocal: String? = null
        var imageUrl: String? = null
        var badgeType: Int = 0
        var badgeText: String? = null
        var badgeTextColor: String? = null
        var badgeBgColor: String? = null

        var actionUrl: String? = null
        /**
         * The values are Any?, so serialization only succeeds when every stored value is itself
         * serializable.
         */
        var params: HashMap<String, Any?>? = null
        var placeHolder: String? = null
        var placeHolderColor: String? = null
        var imageLocalSearch: String? = null
        var imageUrlSearch: String? = null
        var imageLocalVoice: String? = null
        var imageUrlVoice: String? = null
        var showVoice: Int = 1

        override fun toString(): String {
            return "ItemData(title=$title, titleColor=$titleColor, imageLocal=$imageLocal, imageUrl=$imageUrl, badgeType=$badgeType, badgeText=$badgeText, badgeTextColor=$badgeTextColor, badgeBgColor=$badgeBgColor, actionUrl=$actionUrl, params=$params, placeHolder=$placeHolder, placeHolderColor=$placeHolderColor, imageLocalSearch=$imageLocalSearch, imageUrlSearch=$imageUrlSearch, imageLocalVoice=$imageLocalVoice, imageUrlVoice=$imageUrlVoice, showVoice=$showVoice)"
        }


    }



}
