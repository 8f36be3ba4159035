/*
 * Builds a long search strip from an inflated layout, with a left search icon, a central EditText
 * whose hint carries the prompt, and a right action icon. The three-argument constructor reads
 * styled attributes into the fields, inflates the layout, looks up the child views, and only then
 * pushes the stored values into them. That order is what lets values set from XML reach the views
 * once they exist. Public setters return the bar for chaining and can be called directly, through
 * the companion create helpers, or all at once through searchBarModel. Icons given by URL show a
 * placeholder first and are then handed to the image engine registered on WubaUIComponent, if one
 * is set.
 */
package com.dortefen.ui.component.searchbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.dortefen.ui.R
import com.dortefen.ui.WubaUIComponent
import com.dortefen.ui.model.WubaActionItemModel
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.string
import com.dortefen.ui.utils.toColorInt

/**
 * 搜索条表现形：
 * 布局：一段较长的长条，左右有两侧有图标，中间的区域比较大，用于展示提示词。
 * 逻辑：1.设置左侧图标，若为url地址，需要自行通过imageEngine实现图标的加载。
 *      2.中间的区域支持两种状态（1.不可输入，只能点击 2.可输入）。
 *      3.设置字数的最大限制。
 *      4.设置提示词的变化。
 *      5，设置提示词的颜色变化。
 */
class WubaSearchBar : RelativeLayout {

    /**
     * Null until initViews runs after inflation; setters use safe calls, so a view the layout
     * lacks is skipped rather than failing.
     */
    private var mSearchIconView: ImageView? = null
    private var mSearchHintTextView: EditText? = null
    private var mActionIconView: ImageView? = null

    /**
     * Kept so that a change of the maximum length can reapply the current hint.
     */
    private var mHintText: CharSequence? = null
    private var mHintTextColor: Int? = null
    /**
     * Character limit for typed text, enforced through InputLengthFilter; defaults to 18.
     */
    private var mHintMaxLength = HINT_MAX_LENGTH_DEFAULT
    /**
     * Read from XML only; setActionVisible changes the view but does not update this field.
     */
    private var mActionVisible = true

    /**
     * Drawables from XML attributes; setSearchIcon also updates mSearchDrawable, while
     * setActionIcon leaves mActionDrawable unchanged.
     */
    private var mSearchDrawable: Drawable? = null
    private var mActionDrawable: Drawable? = null

    /**
     * Stored so loadRemoteIcon can look up which address belongs to which icon.
     */
    private var mSearchIconUrl: String? = null
    private var mActionIconUrl: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Only attributes present in the set are visited through getIndex, so fields for absent
        // attributes keep their declared defaults.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WubaSearchBar, defStyleAttr, 0)
        val attrCount = typedArray.indexCount
        for (i in 0 until attrCount) {
            val attr = typedArray.getIndex(i)
            when (attr) {
                R.styleable.WubaSearchBar_wb_sach_hint -> {
                    mHintText = typedArray.getString(attr)
                }

                R.styleable.WubaSearchBar_wb_sach_hint_text_color -> {
                    mHintTextColor = typedArray.getColor(attr, color(context, R.color.FontColor_3))
                }

                R.styleable.WubaSearchBar_wb_sach_hint_max_length -> {
                    mHintMaxLength = typedArray.getInteger(attr, HINT_MAX_LENGTH_DEFAULT)
                }

                R.styleable.WubaSearchBar_wb_sach_action_visible -> {
                    mActionVisible = typedArray.getBoolean(attr, true)
                }

                R.styleable.WubaSearchBar_wb_sach_search_icon -> {
                    mSearchDrawable = typedArray.getDrawable(attr)
                }

                R.styleable.WubaSearchBar_wb_sach_action_icon -> {
                    mActionDrawable = typedArray.getDrawable(attr)
                }
            }
        }
        // Recycled before inflation, since the array is not read again.
        typedArray.recycle()
        // Inflating with attachToRoot true puts the layout's children directly under this
        // RelativeLayout; initViews must come after this or findViewById finds nothing.
        LayoutInflater.from(context).inflate(R.layout.sys_sach_layout, this, true)
        initViews()
        setupDefaultAppearance()
    }

    private fun initViews() {
        mSearchIconView = findViewById(R.id.sys_sach_search_icon)
        mSearchHintTextView = findViewById(R.id.sys_sach_search_hint)
        mActionIconView = findViewById(R.id.sys_sach_action_icon)
    }

    private fun setupDefaultAppearance() {
        val paddingHorizontal = dimenOffset(context, R.dimen.sys_sach_inner_space)
        // Only left and right padding are replaced; top and bottom keep whatever XML set.
        setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
        minimumHeight = dimenOffset(context, R.dimen.sys_sach_bar_height)

        // A background from XML or a style is kept; the default drawable is used only when none
        // exists.
        if (background == null) {
            setBackgroundResource(R.drawable.sys_sach_background)
        }

        // Passing fromUser false skips the equality check, so the length filter is installed even
        // though the value still equals the default.
        setHintMaxLengthInternal(mHintMaxLength, false)
        mHintText?.let { setHintText(it) }
        mHintTextColor?.let { setHintTextColor(it) }
        setActionVisible(mActionVisible)
        mSearchDrawable?.let { setSearchIcon(it) }
        mActionDrawable?.let { setActionIcon(it) }
        // Each bar starts in tap-only mode; callers must enable typing explicitly.
        setHintInputEnable(false)
    }

    fun setHintMaxLength(maxLength: Int): WubaSearchBar {
        setHintMaxLengthInternal(maxLength, true)
        return this
    }

    private fun setHintMaxLengthInternal(maxLength: Int, fromUser: Boolean) {
        // A repeated call with the same limit returns early, without reinstalling the filter or
        // touching the hint.
        if (fromUser && mHintMaxLength == maxLength) {
            return
        }
        mHintMaxLength = maxLength
        // Replaces any other filters on the EditText with this single length filter; it limits
        // typed text, not the hint.
        mSearchHintTextView?.filters = arrayOf<InputFilter>(InputLengthFilter(maxLength))
        // Reapplies the stored hint; a null hint becomes an empty string here.
        setHintText(mHintText ?: "")
    }

    fun setHintText(@StringRes stringRes: Int): WubaSearchBar {
        val hintStr = string(context, stringRes)
        mHintText = hintStr
        mSearchHintTextView?.hint = hintStr
        return this
    }

    fun getHintTextView(): EditText? = mSearchHintTextView

    /**
     * When disabled, the field cannot take focus on touch and stays clickable so taps reach its
     * click listener, TYPE_NULL keeps the soft keyboard shut, and focus is cleared; enabling
     * reverses all three so the user can type.
     */
    fun setHintInputEnable(enable: Boolean): WubaSearchBar {
        mSearchHintTextView?.isFocusableInTouchMode = enable
        mSearchHintTextView?.isClickable = !enable
        if (enable) {
            mSearchHintTextView?.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            mSearchHintTextView?.inputType = InputType.TYPE_NULL
            mSearchHintTextView?.clearFocus()
        }
        return this
    }

    fun setHintText(hint: CharSequence?): WubaSearchBar {
        mHintText = hint
        mSearchHintTextView?.hint = hint
        return this
    }

    fun setHintTextColor(@ColorInt color: Int): WubaSearchBar {
        mHintTextColor = color
        mSearchHintTextView?.setHintTextColor(color)
        return this
    }

    fun setActionVisible(visible: Boolean): WubaSearchBar {
        // GONE rather than INVISIBLE, so the hidden icon takes no space in the layout.
        mActionIconView?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setSearchIcon(@DrawableRes resId: Int): WubaSearchBar {
        return setSearchIcon(drawable(context, resId))
    }

    fun setSearchIcon(icon: Drawable?): WubaSearchBar {
        mSearchDrawable = icon
        mSearchIconView?.setImageDrawable(icon)
        return this
    }

    fun setSearchIconUrl(iconUrl: String, @DrawableRes placeholderRes: Int): WubaSearchBar {
        return setSearchIconUrl(iconUrl, drawable(context, placeholderRes))
    }

    fun setSearchIconUrl(iconUrl: String, placeholder: Drawable?): WubaSearchBar {
        mSearchIconUrl = iconUrl
        // A null placeholder falls back to sys_ic_placeholder instead of leaving the previous icon
        // visible while loading.
        placeholder?.let { mSearchIconView?.setImageDrawable(it) } ?: mSearchIconView?.setImageResource(R.drawable.sys_ic_placeholder)
        // Must run after mSearchIconUrl is stored, because loadRemoteIcon reads the URL from that
        // field.
        loadRemoteIcon(IMAGE_TYPE_SEARCH)
        return this
    }

    fun setSearchIconClickListener(listener: OnClickListener?): WubaSearchBar {
        mSearchIconView?.setOnClickListener(listener)
        return this
    }

    /**
     * The lambda is wrapped in a listener even when it is null, so the view becomes clickable and
     * a tap with a null lambda does nothing.
     */
    fun setSearchIconClickListener(listener: ((View) -> Unit)?): WubaSearchBar {
        mSearchIconView?.setOnClickListener { view -> listener?.invoke(view) }
        return this
    }

    fun setActionIcon(@DrawableRes actionIconId: Int): WubaSearchBar {
        mActionIconView?.setImageResource(actionIconId)
        return this
    }

    fun setActionIcon(drawable: Drawable?): WubaSearchBar {
        mActionIconView?.setImageDrawable(drawable)
        return this
    }

    fun setActionIconUrl(iconUrl: String, @DrawableRes placeholderRes: Int): WubaSearchBar {
        return setActionIconUrl(iconUrl, drawable(context, placeholderRes))
    }

    fun setActionIconUrl(iconUrl: String, placeholder: Drawable?): WubaSearchBar {
        mActionIconUrl = iconUrl
        placeholder?.let { mActionIconView?.setImageDrawable(it) } ?: mActionIconView?.setImageResource(R.drawable.sys_ic_placeholder)
        loadRemoteIcon(IMAGE_TYPE_ACTION)
        return this
    }

    fun setActionIconClickListener(listener: OnClickListener?): WubaSearchBar {
        mActionIconView?.setOnClickListener(listener)
        return this
    }

    fun setActionIconClickListener(listener: ((View) -> Unit)?): WubaSearchBar {
        mActionIconView?.setOnClickListener { view -> listener?.invoke(view) }
        return this
    }

    private fun loadRemoteIcon(imageType: Int) {
        // Any type other than IMAGE_TYPE_SEARCH selects the action icon and its URL.
        val imageView = when (imageType) {
            IMAGE_TYPE_SEARCH -> mSearchIconView
            else -> mActionIconView
        }
        val url = when (imageType) {
            IMAGE_TYPE_SEARCH -> mSearchIconUrl
            else -> mActionIconUrl
        }
        // Width is 0 before the view has been laid out, for example right after construction; the
        // next line then falls back to the sys_sach_icon dimension, as it does when the view is
        // missing.
        val imageSize = imageView?.width ?: dimenOffset(context, R.dimen.sys_sach_icon)

        // If no image engine is registered, nothing is loaded and the placeholder stays.
        WubaUIComponent.getImageEngine()?.loadImage(imageView, Uri.parse(url), if (imageSize == 0) dimenOffset(context, R.dimen.sys_sach_icon) else imageSize)
    }

    /**
     * 设置左侧搜索图标，优先使用url地址，否则使用本地图标
     */
    private fun setupSearchIcon(iconUrl: String?, iconName: String?) {
        // A non-empty URL wins, and the local name only supplies its placeholder; if both are null
        // or empty, the icon is left unchanged.
        if (iconUrl != null && iconUrl.isNotEmpty()) {
            setSearchIconUrl(iconUrl, drawable(context, iconName))
            return
        }

        if (iconName != null && iconName.isNotEmpty()) {
            setSearchIcon(drawable(context, iconName))
            return
        }
    }

    /**
     * Same precedence as setupSearchIcon, applied to the action icon.
     */
    private fun setupActionIcon(iconUrl: String?, iconName: String?) {
        if (iconUrl != null && iconUrl.isNotEmpty()) {
            setActionIconUrl(iconUrl, drawable(context, iconName))
            return
        }

        if (iconName != null && iconName.isNotEmpty()) {
            setActionIcon(drawable(context, iconName))
            return
        }
    }

    var searchBarModel: WubaActionItemModel? = null
        set(model) {
            // A null model or null itemData changes no view, but the backing field is still
            // replaced below.
            model?.itemData?.run {
                setHintText(placeHolder)
                // When toColorInt returns null, the current hint color stays in place.
                placeHolderColor?.let { colorStr ->
                    colorStr.toColorInt()?.also {
                        setHintTextColor(it)
                    }
                }
                setupSearchIcon(imageUrlSearch, imageLocalSearch)
                setupActionIcon(imageUrlVoice, imageLocalVoice)
                // Only showVoice equal to 1 shows the action icon; 0, 2 or any other value hides
                // it.
                setActionVisible(showVoice == 1)
            }
            field = model
        }

    companion object {

        private const val IMAGE_TYPE_SEARCH = 1
        private const val IMAGE_TYPE_ACTION = 2
        private const val HINT_MAX_LENGTH_DEFAULT = 18

        @JvmStatic
        fun create(context: Context, hint: CharSequence?): WubaSearchBar = create(context, hint, HINT_MAX_LENGTH_DEFAULT)

        @JvmStatic
        fun create(context: Context, hint: CharSequence?, maxLength: Int): WubaSearchBar = create(context, hint, maxLength, true)

        @JvmStatic
        fun create(context: Context, hint: CharSequence?, maxLength: Int, actionVisible: Boolean): WubaSearchBar {
            // The hint is set before the limit. A limit that differs makes setHintMaxLength
            // reapply that stored hint. For the default 18 it returns early, since the constructor
            // already installed that limit.
            return WubaSearchBar(context).apply {
                hint?.let { setHintText(it) }
                setHintMaxLength(maxLength)
                setActionVisible(actionVisible)
            }
        }
    }

    /**
     * Caps the EditText content at max chars; when an insert would overflow, the part that fits is
     * shortened by one more character and ended with an ellipsis.
     */
    private class InputLengthFilter(private val max: Int) : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            // Room left once the replaced range is removed. Example: max 18, a dest of 16 chars
            // and a plain insertion (dend == dstart) give keep = 18 - 16 = 2; pasting 5 chars then
            // yields the first char plus the ellipsis, exactly 2 chars.
            val keep = max - (dest.length - (dend - dstart))

            if (keep <= 0) {
                // No room at all: the empty string rejects the whole input.
                return ""
            } else if (keep >= end - start) {
                // Null tells the framework to accept the source unchanged.
                return null
            } else {
                // One character is reserved for the trailing ellipsis
                val keepEnd = start + keep
                // When the last kept char, at keepEnd - 2, is a high surrogate, the cut moves one
                // char earlier.
                if (keepEnd - 2 >= start && Character.isHighSurrogate(source[keepEnd - 2])) {
                    // With keep 2 and a source starting with a surrogate pair, only the ellipsis
                    // is returned; with keep 1 this check is skipped and the next return also
                    // yields the ellipsis alone.
                    return source.subSequence(start, keepEnd - 2).toString() + '\u2026'
                }
                return source.subSequence(start, keepEnd - 1).toString() + '\u2026'
            }
        }
    }
}
