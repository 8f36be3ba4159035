/*
 * Assembles a WubaBottomSheet from settings gathered through chained setters that each return the
 * builder as T. build() creates the sheet and adds a title, a subclass content view and a button
 * bar, then applies padding and keeps the sheet in mBottomSheet. The external bar from
 * setButtonBar wins over buildButtonView(). Bars from createDefaultButtonBar send clicks to
 * mInternalClickButtonListener. It asks mOnClickActionListener first and dismisses the stored
 * sheet unless that listener returns true, so dismissal only works after build() has run.
 */
package com.dortefen.ui.component.dialog.base

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.dialog.OnClickActionListener
import com.dortefen.ui.component.dialog.WubaBottomSheet
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset

abstract class WubaBaseBottomSheetBuilder<T : WubaBaseBottomSheetBuilder<T>>(
        context: Context
) : WubaBaseDialogBuilder<WubaBaseBottomSheetBuilder<T>>(context) {

    protected var mOnClickActionListener: OnClickActionListener? = null
    protected var mBottomSheet: WubaBottomSheet? = null
    private var mTitle: CharSequence? = null

    private var mExternalButtonBar: WubaButtonBar? = null

    /**
     * -1 marks a side as unset; build() applies padding only when none of the four is -1, so
     * setPadding(0, 0, 0, -1) leaves the sheet's own padding in place.
     */
    private var mPaddingLeft: Int = -1
    private var mPaddingTop: Int = -1
    private var mPaddingRight: Int = -1
    private var mPaddingBottom: Int = -1

    fun setTitle(stringId: Int): T {
        this.mTitle = context.resources.getString(stringId)
        return this as T
    }

    fun setTitle(title: CharSequence): T {
        this.mTitle = title
        return this as T
    }

    fun setOnClickActionListener(listener: OnClickActionListener?): T {
        this.mOnClickActionListener = listener
        return this as T
    }

    /**
     * A null lambda still installs a listener, one that returns false, so every click then
     * dismisses the sheet.
     */
    fun setOnClickActionListener(listener: ((index: Int, button: WubaButton) -> Boolean)?): T {
        this.mOnClickActionListener = object : OnClickActionListener {
            override fun onClickAction(index: Int, button: WubaButton): Boolean {
                return listener?.invoke(index, button) ?: false
            }
        }
        return this as T
    }

    /**
     * 添加自定义的按钮 - 默认使用外部 buttonBar#layoutParams
     */
    fun setButtonBar(buttonBar: WubaButtonBar): T {
        this.mExternalButtonBar = buttonBar
        return this as T
    }

    /**
     * 添加自定义的按钮
     */
    fun setButtonBar(buttonBar: WubaButtonBar, params: LayoutParams): T {
        this.mExternalButtonBar = buttonBar
        // The given params replace whatever layout params the bar already had.
        buttonBar?.layoutParams = params
        return this as T
    }

    /**
     * 设置 - 内部容器的 padding
     */
    fun setPadding(left: Int, top: Int, right: Int, bottom: Int): T {
        this.mPaddingLeft = left
        this.mPaddingTop = top
        this.mPaddingRight = right
        this.mPaddingBottom = bottom
        // Before build() this only stores the values; after build() it also pads the sheet already
        // built.
        this.mBottomSheet?.setPadding(left, top, right, bottom)
        return this as T
    }

    fun build(): WubaBottomSheet {
        val bottomSheet = WubaBottomSheet(context)

        buildTitleView()?.let {
            bottomSheet.setTitleChildView(it)
        }
        buildContentView()?.let {
            bottomSheet.setContentChildView(it)
        }

        // 使用外部传进来的自定义的buttonBar，如不传，则使用自身创建的buttonBar
        val buttonBar = mExternalButtonBar ?: buildButtonView()

        // When there is neither an external bar nor a built one, the sheet gets no button child.
        buttonBar?.let {
            bottomSheet.setButtonChildView(it)
        }

        if (mPaddingLeft != -1 && mPaddingTop != -1 && mPaddingRight != -1 && mPaddingBottom != -1) {
            bottomSheet.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom)
        }

        // Kept so the click listener can dismiss the sheet and setPadding can reach it; calling
        // build() again replaces the reference with the newer sheet.
        this.mBottomSheet = bottomSheet

        return bottomSheet
    }

    open fun buildTitleView(): TextView? {
        // A null or empty title yields no title view, and build() then skips the title child.
        if (mTitle.isNullOrEmpty()) return null
        val titleView = TextView(context).apply {
            // 设置标题文本
            text = mTitle
            // 设置标题颜色
            setTextColor(color(context, R.color.FontColor_1))
            // 设置标题字体大小
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_3))
            // 设置标题字体加粗
            paint.isFakeBoldText = true
            // 设置最大显示两行
            maxLines = 2
            // 设置末尾为省略号
            ellipsize = TextUtils.TruncateAt.END
            // The title gets the horizontal dialog margins and the default content top margin.
            layoutParams = generateContentLayoutParams()
        }
        return titleView
    }

    abstract fun buildContentView(): View?

    abstract fun buildButtonView(): WubaButtonBar?

    protected fun generateContentLayoutParams(): LinearLayout.LayoutParams {
        return generateContentLayoutParams(null)
    }

    /**
     * A null topMargin falls back to sys_dalg_content_space; the left and right margins always
     * come from sys_dalg_padding_horizontal.
     */
    protected fun generateContentLayoutParams(topMargin: Int?): LinearLayout.LayoutParams {
        val horizontalPadding = dimenOffset(context, R.dimen.sys_dalg_padding_horizontal)
        return LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = horizontalPadding
            rightMargin = horizontalPadding
            this.topMargin = topMargin
                    ?: dimenOffset(context, R.dimen.sys_dalg_content_space)
        }
    }

    protected fun generateButtonLayoutParams(): LinearLayout.LayoutParams {
        return generateButtonLayoutParams(null)
    }

    /**
     * A null topMargin falls back to sys_dalg_button_margin_top; the bottom margin is always
     * sys_dalg_button_margin_bottom.
     */
    protected fun generateButtonLayoutParams(topMargin: Int?): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ).apply {
            this.topMargin = topMargin
                    ?: dimenOffset(context, R.dimen.sys_dalg_button_margin_top)
            bottomMargin = dimenOffset(context, R.dimen.sys_dalg_button_margin_bottom)
        }
    }

    private val mInternalClickButtonListener =
            object : WubaButtonBar.OnClickButtonListener {
                override fun onClickButton(index: Int, button: WubaButton) {
                    // takeIf keeps the listener only when onClickAction returns true, and that
                    // consumes the click. If it returns false or no listener is set, run dismisses
                    // the sheet. For example, a listener returning true for index 0 keeps the
                    // sheet open on the first button and closes it on any other.
                    this@WubaBaseBottomSheetBuilder.mOnClickActionListener
                            ?.takeIf { it.onClickAction(index, button) } ?: run {
                        this@WubaBaseBottomSheetBuilder.mBottomSheet?.dismiss()
                    }
                }
            }

    /**
     * Subclasses can return this from buildButtonView(). It is a horizontal, full-width bar wired
     * to the dismiss-unless-handled listener.
     */
    protected fun createDefaultButtonBar(): WubaButtonBar {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        return WubaButtonBar(context, WubaButtonBar.TYPE_HORIZONTAL).apply {
            this.layoutParams = layoutParams
            setOnClickButtonListener(mInternalClickButtonListener)
        }
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT hold the same -1 and -2 as the Android ViewGroup.LayoutParams
     * constants, so code in this package can name them without another import.
     */
    class LayoutParams: LinearLayout.LayoutParams {
        companion object {
            const val MATCH_PARENT = -1
            const val WRAP_CONTENT = -2
        }

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)
        constructor(width: Int, height: Int, weight: Float) : super(width, height, weight)
        constructor(source: ViewGroup.LayoutParams) : super(source)
        constructor(source: ViewGroup.MarginLayoutParams) : super(source)
        constructor(source: LinearLayout.LayoutParams) : super(source)
    }
}
