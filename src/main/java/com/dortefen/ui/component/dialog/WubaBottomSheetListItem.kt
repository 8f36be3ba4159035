/*
 * Holds the icon, title and subtitle settings for one bottom-sheet list row, each with chained
 * setters that return the same item. An inline function creates an item and applies a
 * configuration block to it.
 */
package com.dortefen.ui.component.dialog

import android.graphics.drawable.Drawable

/**
 * 描述: BottomSheet列表项的数据模型
 *
 */
class WubaBottomSheetListItem {
    var tag: String? = null
    internal var iconDrawable: Drawable? = null
    internal var iconUrl: String? = null
    /**
     * Resource ids default to -1 when never set; the setters do not clear one another, so a
     * resource id and a direct value can both be held at once.
     */
    internal var iconResId: Int = -1
    internal var title: CharSequence? = null
    internal var subTitle: CharSequence? = null

    internal var titleStringId: Int = -1
    internal var subTitleStringId: Int = -1

    fun withTag(tag: String): WubaBottomSheetListItem {
        this.tag = tag
        return this
    }

    /**
     * 设置列表项的图标，使用本地drawable资源
     */
    fun setIcon(resId: Int): WubaBottomSheetListItem {
        this.iconResId = resId
        return this
    }

    /**
     * 设置列表项的图标，使用 [Drawable]
     */
    fun setIcon(icon: Drawable?): WubaBottomSheetListItem {
        this.iconDrawable = icon
        return this
    }

    /**
     * 设置列表项的图标，使用网络图片
     * @param url 图标的URL
     * @param placeholderId 占位图
     */
    fun setIcon(url: String, placeholderId: Int): WubaBottomSheetListItem {
        // The placeholder goes into iconResId, overwriting any icon set by setIcon(resId).
        this.iconUrl = url
        this.iconResId = placeholderId
        return this
    }

    /**
     * 设置列表项的图标，使用网络图片
     * @param url 图标的URL
     * @param placeholder 占位图
     */
    fun setIcon(url: String, placeholder: Drawable?): WubaBottomSheetListItem {
        // The placeholder goes into iconDrawable, so passing null also erases an earlier drawable
        // icon.
        this.iconUrl = url
        this.iconDrawable = placeholder
        return this
    }

    /**
     * 设置列表项的标题，使用字符串资源
     */
    fun setTitle(stringId: Int): WubaBottomSheetListItem {
        this.titleStringId = stringId
        return this
    }

    /**
     * 设置列表项的标题，使用字符串
     */
    fun setTitle(title: CharSequence?): WubaBottomSheetListItem {
        this.title = title
        return this
    }

    /**
     * 设置列表项的副标题，使用字符串资源
     */
    fun setSubTitle(stringId: Int): WubaBottomSheetListItem {
        this.subTitleStringId = stringId
        return this
    }

    /**
     * 设置列表项的副标题，使用字符串
     */
    fun setSubTitle(subTitle: CharSequence?): WubaBottomSheetListItem {
        this.subTitle = subTitle
        return this
    }
}

/**
 * 用于构建 [WubaBottomSheetListItem]
 */
inline fun wubaBottomSheetListItem(body: WubaBottomSheetListItem.() -> Unit): WubaBottomSheetListItem {
    // The body runs with the fresh item as receiver, so wubaBottomSheetListItem { setTitle("A") }
    // returns an item whose title is A.
    val item = WubaBottomSheetListItem()
    item.body()
    return item
}
