/*
 * Holds the data for one grid item: an optional tag, an icon given as a resource id, a drawable or
 * a URL with a placeholder, and a title given as a string resource or as text. Each setter returns
 * the item for chaining, and the wubaBottomSheetGridItem function builds one through apply. The
 * fields are internal, so the grid code in this module reads them directly, and -1 marks a
 * resource id that was never set.
 */
package com.dortefen.ui.component.dialog

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class WubaBottomSheetGridItem {

    internal var tag: String? = null

    internal var iconResId = -1

    internal var iconUrl: String? = null

    internal var iconDrawable: Drawable? = null

    internal var titleStringId: Int = -1

    internal var title: CharSequence? = null

    /**
     * 设置标签
     *
     * @param tag 标签
     */
    fun setTag(tag: String): WubaBottomSheetGridItem {
        this.tag = tag
        return this
    }

    /**
     * 获取标签
     */
    fun getTag(): String? {
        return this.tag
    }

    /**
     * 设置图标资源Id
     *
     * @param resId 图标资源Id
     */
    fun setIcon(@DrawableRes resId: Int): WubaBottomSheetGridItem {
        iconResId = resId
        return this
    }

    /**
     * 设置图标
     *
     * @param icon 图标对象
     */
    fun setIcon(icon: Drawable?): WubaBottomSheetGridItem {
        iconDrawable = icon
        return this
    }

    /**
     * 设置图标
     *
     * @param url 图标网络URL
     * @param placeholderId 图标资源Id
     */
    fun setIcon(url: String, @DrawableRes placeholderId: Int): WubaBottomSheetGridItem {
        // The URL overloads also store their placeholder in the resource-id or drawable field.
        // Each setIcon overload writes only its own fields, so values from an earlier call remain.
        this.iconUrl = url
        iconResId = placeholderId
        return this
    }

    /**
     * 设置图标
     *
     * @param url 图标网络URL
     * @param placeholder 图标对象
     */
    fun setIcon(url: String, placeholder: Drawable?): WubaBottomSheetGridItem {
        this.iconUrl = url
        iconDrawable = placeholder
        return this
    }

    /**
     * 设置标题字符串资源Id
     *
     * @param  stringId 标题字符串资源Id
     */
    fun setTitle(@StringRes stringId: Int): WubaBottomSheetGridItem {
        this.titleStringId = stringId
        return this
    }

    /**
     * 设置标题文本
     *
     * @param title 标题文本
     */
    fun setTitle(title: CharSequence?): WubaBottomSheetGridItem {
        // Setting text does not reset titleStringId, so an id set earlier stays stored alongside
        // the text.
        this.title = title
        return this
    }

}

/**
 * 构造网格项构造DSL
 */
inline fun wubaBottomSheetGridItem(body: WubaBottomSheetGridItem.() -> Unit) =
    WubaBottomSheetGridItem().apply(body)
