/*
 * Describes one tab of a WubaTabSegment: tag, icon or icon URL, title, subtitle, and a right-side
 * drawable with its visibility and size. Setters return the tab for chaining, and apart from
 * setTag they call updateView after storing, so an attached WubaTabView refreshes; with no view
 * they only store the value. Resource-id overloads, select and isSelected need parent set and
 * throw IllegalArgumentException otherwise. The segment owns position, parent and view through
 * internal setters, and reset detaches the tab and clears its content.
 */
package com.dortefen.ui.component.tab

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources

import com.dortefen.ui.utils.drawable

class WubaTab {

    private var _tag: String? = null

    private var _icon: Drawable? = null

    /**
     * Publicly readable but written only by the URL overload of setIcon and by reset.
     */
    var iconUrl: String? = null
        private set

    private var _title: CharSequence? = null

    private var _subTitle: CharSequence? = null

    private var _rightDrawable: Drawable? = null

    /**
     * Derived from nullness by setRightDrawable, and can then be overridden by
     * setRightDrawableVisible.
     */
    private var _rightDrawableVisible: Boolean = false

    /**
     * Null means no explicit width has been set; hashCode counts it as 0.
     */
    private var _rightDrawableWidth: Int? = null

    private var _rightDrawableHeight: Int? = null

    /**
     * Stays -1 until the segment assigns it; isSelected compares it with the segment's selected
     * position.
     */
    var position: Int = -1
        internal set

    /**
     * Needed for resource lookups, select and isSelected.
     */
    internal var parent: WubaTabSegment? = null

    /**
     * When null, updateView does nothing.
     */
    internal var view: WubaTabView? = null

    /** tag */
    val tag
        get() = _tag

    /** icon */
    val icon
        get() = _icon

    /** title */
    val title
        get() = _title

    /** subTitle */
    val subTitle
        get() = _subTitle

    /** rightDrawable */
    val rightDrawable
        get() = _rightDrawable

    /** rightDrawableVisible */
    val rightDrawableVisible
        get() = _rightDrawableVisible

    /** rightDrawableWidth */
    val rightDrawableWidth
        get() = _rightDrawableWidth

    /** rightDrawableHeight */
    val rightDrawableHeight
        get() = _rightDrawableHeight

    /** 设置tag */
    fun setTag(tag: String?): WubaTab {
        // The tag is not passed to updateView, so changing it never refreshes the view.
        _tag = tag
        return this
    }

    /** 设置icon */
    fun setIcon(icon: Drawable?): WubaTab {
        _icon = icon
        updateView()
        return this
    }

    /** 设置icon */
    fun setIcon(@DrawableRes resId: Int): WubaTab {
        parent?.let {
            // If the segment has no context, the drawable is null and the icon is cleared rather
            // than failing.
            val drawable = it.context?.let { context -> AppCompatResources.getDrawable(context, resId) }
            setIcon(drawable)
        } ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
        return this
    }

    /** 设置icon url */
    fun setIcon(iconUrl: String, placeholder: Drawable?): WubaTab {
        // The URL is only stored here; the placeholder becomes the icon.
        _icon = placeholder
        this.iconUrl = iconUrl
        updateView()
        return this
    }

    /** 设置iconUrl */
    fun setIcon(iconUrl: String, @DrawableRes placeholderId: Int): WubaTab {
        parent?.let {
            val drawable = it.context?.let { context -> AppCompatResources.getDrawable(context, placeholderId) }
            setIcon(iconUrl, drawable)
        } ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
        return this
    }

    /** 设置title */
    fun setTitle(title: CharSequence?): WubaTab {
        _title = title
        updateView()
        return this
    }

    /** 设置title */
    fun setTitle(@StringRes stringId: Int): WubaTab {
        parent?.let {
            // A null resources gives a null text, which clears the title.
            val text = it.resources?.getText(stringId)
            setTitle(text)
        } ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
        return this
    }

    /** 设置subTitle */
    fun setSubTitle(subTitle: CharSequence?): WubaTab {
        _subTitle = subTitle
        updateView()
        return this
    }

    /** 设置subTitle */
    fun setSubTitle(@StringRes stringId: Int): WubaTab {
        parent?.let {
            val text = it.resources?.getText(stringId)
            setSubTitle(text)
        } ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
        return this
    }

    /** 设置rightIcon */
    fun setRightDrawable(@DrawableRes resId: Int): WubaTab {
        parent?.let { setRightDrawable(it.context?.drawable(resId)) }
            ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
        return this
    }

    /** 设置rightIcon */
    fun setRightDrawable(rightIcon: Drawable?): WubaTab {
        _rightDrawable = rightIcon
        // Passing null hides the right drawable; a non-null one shows it, overriding an earlier
        // setRightDrawableVisible(false).
        _rightDrawableVisible = rightIcon != null
        updateView()
        return this
    }

    /** 设置rightIcon可见 */
    fun setRightDrawableVisible(flag: Boolean): WubaTab {
        _rightDrawableVisible = flag
        updateView()
        return this
    }

    /** 展示 rightIcon */
    fun visibleRightDrawable(): WubaTab {
        setRightDrawableVisible(true)
        return this
    }

    /** 设置rightIcon宽度 */
    fun setRightDrawableWidth(width: Int): WubaTab {
        _rightDrawableWidth = width
        updateView()
        return this
    }

    /** 设置rightIcon高度 */
    fun setRightDrawableHeight(height: Int): WubaTab {
        _rightDrawableHeight = height
        updateView()
        return this
    }

    /** 选择该Tab */
    fun select() {
        parent?.let { segment ->
            segment.selectTab(this)
        } ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
    }

    /** 是否是选中状态 */
    fun isSelected(): Boolean {
        // Throws only when parent is null; otherwise it compares positions.
        return parent?.let { it.selectedTabPosition == position }
            ?: throw IllegalArgumentException("WubaTab not attached to a WubaTabSegment")
    }

    /**
     * True with either a drawable or a non-empty URL, so setIcon(url, null) still makes an icon
     * tab.
     */
    internal fun isIconTab(): Boolean = icon != null || !iconUrl.isNullOrEmpty()

    internal fun updateView() {
        view?.update()
    }

    /**
     * Clears content, detaches from segment and view, and returns position to -1; the right
     * drawable, its visibility and its size are kept.
     */
    internal fun reset() {
        _tag = null
        _icon = null
        iconUrl = null
        _title = null
        _subTitle = null
        parent = null
        view = null

        position = -1
    }

    /**
     * Compares every field, including parent and view, so tabs with equal content differ once
     * attached to different segments or views.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WubaTab

        if (_tag != other._tag) return false
        if (_icon != other._icon) return false
        if (iconUrl != other.iconUrl) return false
        if (_title != other._title) return false
        if (_subTitle != other._subTitle) return false
        if (_rightDrawable != other._rightDrawable) return false
        if (_rightDrawableVisible != other._rightDrawableVisible) return false
        if (_rightDrawableWidth != other._rightDrawableWidth) return false
        if (_rightDrawableHeight != other._rightDrawableHeight) return false
        if (position != other.position) return false
        if (parent != other.parent) return false
        if (view != other.view) return false

        return true
    }

    /**
     * Mixes the same twelve fields as equals, with null fields and unset sizes counting as 0; the
     * hash changes whenever any of those fields changes.
     */
    override fun hashCode(): Int {
        var result = _tag?.hashCode() ?: 0
        result = 31 * result + (_icon?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (_title?.hashCode() ?: 0)
        result = 31 * result + (_subTitle?.hashCode() ?: 0)
        result = 31 * result + (_rightDrawable?.hashCode() ?: 0)
        result = 31 * result + _rightDrawableVisible.hashCode()
        result = 31 * result + (_rightDrawableWidth ?: 0)
        result = 31 * result + (_rightDrawableHeight ?: 0)
        result = 31 * result + position
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + (view?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WubaTab(tag=$_tag, icon=$_icon, iconUrl=$iconUrl, title=$_title, subTitle=$_subTitle, rightDrawable=$_rightDrawable, rightDrawableVisible=$_rightDrawableVisible, rightDrawableWidth=$_rightDrawableWidth, rightDrawableHeight=$_rightDrawableHeight, position=$position, parent=$parent, view=$view)"
    }
}
