/*
 * Draws a badge as a FrameLayout with a default background and a minimum square size, and can host
 * a TextView for short text that is created the first time it is needed. The text setters cut long
 * text down and, when no type has been chosen yet, switch the badge to type 1. Type 1 shows the
 * text view, and any other type hides it so only the background shows. Changes that can alter the
 * size (text, type) and real visibility changes are reported to the registered observer so the
 * owning view can react.
 */
package com.dortefen.ui.component.badge

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.dortefen.ui.R
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.drawable
import com.dortefen.ui.utils.string

/**
 * 角标单独指示器
 */
class WubaBadgeView : FrameLayout {

    companion object {
        /**
         * Longest text kept as is; for example "1000" is shown as "100…".
         */
        private const val MAX_LENGTH = 3;
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        setupDefaultAppearance()
    }

    /**
     * 角标默认样式
     */
    private fun setupDefaultAppearance() {
        val size = dimenOffset(context, R.dimen.sys_bage_size)
        minimumWidth = size
        minimumHeight = size
        setBackgroundResource(R.drawable.sys_bage_background)
        mBadgeText?.let { setBadgeText(it) }
    }

    /**
     * 角标状态, 绑定View一起显示隐藏
     */
    override fun setVisibility(visibility: Int) {
        // Compared before the super call, because afterwards the two values would already match;
        // setting the same visibility again does not notify the observer.
        val isChanged = this.visibility != visibility
        super.setVisibility(visibility)
        if (isChanged) {
            mBadgeViewObserver?.onBadgeVisibleChanged(this, null)
        }
    }

    /**
     * 监听角标状态、内容变化(设置view大小，更新所属的wubaactionview)
     */
    private var mBadgeViewObserver: IBadgeViewObserver? = null
    internal fun setBadgeViewObserver(badgeViewObserver: IBadgeViewObserver?) {
        mBadgeViewObserver = badgeViewObserver
    }

    /**
     * 角标背景色
     */
    fun setBadgeBackgroundColor(@ColorInt color: Int): WubaBadgeView {
        // mutate() keeps the color filter from changing other users of the same drawable resource.
        val drawable = drawable(context, R.drawable.sys_bage_background)?.mutate()
        drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        background = drawable
        return this
    }

    private var mBadgeText: CharSequence? = null

    /**
     * 角标文本
     */
    fun setBadgeText(@StringRes resId: Int): WubaBadgeView {
        return setBadgeText(string(context, resId))
    }

    fun setBadgeText(text: CharSequence?): WubaBadgeView {
        // Only a badge with no type yet becomes a text badge; an earlier type other than 1 is
        // kept, so the text is stored but not shown.
        if (mBadgeType == null) {
            // 默认为文本角标
            setBadgeTypeInternal(1)
        }
        // null counts as length 0 and passes through as null; "99+" (3 chars) is kept, and "12345"
        // becomes "123…".
        val badgeText = if ((text?.length ?: 0) > MAX_LENGTH) {
            text?.subSequence(0, MAX_LENGTH).toString() + "…"
        } else {
            text
        }
        mBadgeText = badgeText
        mBadgeTextView?.text = badgeText
        // New text can change the badge width, so the owner is asked to update its layout.
        mBadgeViewObserver?.onBadgeSizeChanged(this)
        return this
    }

    /**
     * 角标文字颜色
     */
    private var mBadgeTextColor: Int? = null
    fun setBadgeTextColor(@ColorInt textColor: Int): WubaBadgeView {
        this.mBadgeTextColor = textColor
        // The color is stored so a text view created later picks it up in generateBadgeTextView.
        mBadgeTextView?.setTextColor(textColor)
        return this
    }

    /**
     * 角标方式
     */
    private var mBadgeType: Int? = null
    fun setBadgeType(type: Int): WubaBadgeView {
        setBadgeTypeInternal(type)
        mBadgeViewObserver?.onBadgeSizeChanged(this)
        return this
    }


    private fun setBadgeTypeInternal(type: Int?) {
        // Returns early on the same type, so setting type 1 twice does not redo the text view
        // setup.
        if (mBadgeType == type) return
        mBadgeType = type
        when (type) {
            // 文本角标
            1 -> {
                // The text view is created and added once, then reused when switching back to type
                // 1.
                if (mBadgeTextView == null) {
                    mBadgeTextView = generateBadgeTextView().also {
                        addView(it)
                    }
                }
                // 兼容去除gone，导致角标无背景
                mBadgeTextView?.text = mBadgeText
                mBadgeTextView?.visibility = View.VISIBLE
            }

            else -> {
                // 仅显示角标背景，自定义View或者角标样式
                mBadgeTextView?.visibility = View.GONE
            }
        }
    }

    /**
     * 角标文本View
     */
    private var mBadgeTextView: TextView? = null
    private fun generateBadgeTextView(): TextView {
        return TextView(context).apply {
            // Uses the color given to setBadgeTextColor if any, otherwise the default badge text
            // color.
            setTextColor(mBadgeTextColor ?: color(context, R.color.sys_bage_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_caption_1))
            val spaceHorizontal = dimenOffset(context, R.dimen.sys_bage_space_horizontal)
            val spaceVertical = dimenOffset(context, R.dimen.sys_bage_space_vertical)
            setPadding(spaceHorizontal, spaceVertical, spaceHorizontal, spaceVertical)
            // WRAP_CONTENT lets the badge grow with its text above the minimum size set in
            // setupDefaultAppearance.
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        }
    }
}
