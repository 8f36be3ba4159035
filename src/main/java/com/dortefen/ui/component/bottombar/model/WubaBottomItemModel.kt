package com.dortefen.ui.component.bottombar.model

import android.graphics.drawable.Drawable
import java.io.Serializable

/**
 * One item of the bottom bar. itemType is one of WubaBottomItemType: text, icon, icon with text,
 * title with subtitle, or button.
 */
class WubaBottomItemModel : Serializable {

    var itemType: Int? = null

    var itemData: ItemData? = null

    override fun toString(): String {
        return "WubaBottomItemModel(itemType=$itemType, itemData=$itemData)"
    }

    class ItemData : Serializable {
        var title: String? = null
        var titleColor: String? = null
        var subTitle: String? = null
        var subTitleColor: String? = null
        var imageLocal: String? = null
        @Transient
        var imageDrawable: Drawable? = null
        var imageUrl: String? = null
        var badgeType: Int = 0
        var badgeText: String? = null
        var badgeTextColor: String? = null
        var badgeBgColor: String? = null
        /** Button width and height in dp; 0 or null use the defaults. */
        var width: Int? = null
        var height: Int? = null

        override fun toString(): String {
            return "ItemData(title=$title, titleColor=$titleColor, subTitle=$subTitle, subTitleColor=$subTitleColor, imageLocal=$imageLocal, imageUrl=$imageUrl, badgeType=$badgeType, badgeText=$badgeText, width=$width, height=$height)"
        }
    }
}
