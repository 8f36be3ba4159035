/*
 * Builds a bottom-sheet dialog whose body is a scrollable block of text and whose footer is a
 * single close button. Content is set from a string resource or a CharSequence, then the base
 * builder calls buildContentView and buildButtonView to create the views.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.dialog.base.WubaBaseBottomSheetBuilder
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.dimenOffset
import com.dortefen.ui.utils.string

/**
 * 描述：带有 TextView 的 BottomSheetDialog 的构造器
 *
 */
class WubaBottomSheetTextBuilder(context: Context) :
    WubaBaseBottomSheetBuilder<WubaBottomSheetTextBuilder>(context) {

    private var mContent: CharSequence? = null

    /**
     * 设置内容文本
     */
    fun setContent(stringId: Int): WubaBottomSheetTextBuilder {
        // The resource is resolved immediately against the builder's context, not when the dialog
        // is built.
        mContent = context.resources.getString(stringId)
        return this
    }

    /**
     * 设置内容文本
     */
    fun setContent(text: CharSequence?): WubaBottomSheetTextBuilder {
        mContent = text
        return this
    }

    override fun buildContentView(): View? {
        // Without content no text view is created; an empty string still produces one.
        if (mContent == null) {
            return null
        }

        val textView = TextView(context)
        textView.text = mContent
        textView.setTextColor(color(context, R.color.FontColor_1))
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_3).toFloat()
        )
        // Adds the dimension as extra spacing per line with a multiplier of 1, leaving the line
        // height otherwise unchanged.
        textView.setLineSpacing(
            dimen(context, R.dimen.sys_dalg_long_text_line_space).toFloat(),
            1f
        )
        val scrollView = ScrollView(context)
        scrollView.addView(textView)
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER

        val params = generateContentLayoutParams(
            dimenOffset(
                context,
                R.dimen.sys_dalg_long_text_margin_top
            )
        )
        // Weight 1 lets the scroll view share the parent LinearLayout's leftover space by weight.
        params.weight = 1f
        scrollView.layoutParams = params
        scrollView.isVerticalScrollBarEnabled = false
        return scrollView
    }

    override fun buildButtonView(): WubaButtonBar {
        val buttonBar = createDefaultButtonBar()
        val closeBtn =
            buttonBar.createButtonView(string(context, R.string.sys_dalg_btn_close))
        closeBtn.id = R.id.sys_dalg_button_cancel
        buttonBar.setButtons(closeBtn)
        buttonBar.layoutParams = generateButtonLayoutParams()
        return buttonBar
    }
}
