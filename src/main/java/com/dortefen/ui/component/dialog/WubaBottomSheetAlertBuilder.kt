/*
 * Builds a bottom sheet with a message and a negative and a positive button on top of the shared
 * bottom-sheet builder. The setters only record text, colors, backgrounds and listeners, and
 * nothing is created until the base builder calls the build methods. buildContentView turns the
 * message into a styled TextView. buildButtonView fills a button bar with the two buttons. A tap
 * is offered first to the shared action listener, then to that button's own listener. The sheet is
 * dismissed only if neither returns true.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButton
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.dialog.base.WubaBaseBottomSheetBuilder
import com.dortefen.ui.utils.color
import com.dortefen.ui.utils.dimen
import com.dortefen.ui.utils.string

class WubaBottomSheetAlertBuilder(context: Context) :
    WubaBaseBottomSheetBuilder<WubaBottomSheetAlertBuilder>(context) {

    private var mMessage: CharSequence? = null

    private var mPositiveText: CharSequence? = null
    private var mPositiveTextColor: Int? = null
    private var mPositiveBackground: Drawable? = null
    private var mPositiveClickListener: OnClickActionButtonListener? = null

    private var mNegativeText: CharSequence? = null
    private var mNegativeTextColor: Int? = null
    private var mNegativeBackground: Drawable? = null
    private var mNegativeClickListener: OnClickActionButtonListener? = null

    /**
     * The resource is resolved to text right away with the builder's context.
     */
    fun setMessage(@StringRes stringId: Int) = apply {
        mMessage = string(context, stringId)
    }

    fun setMessage(text: CharSequence?) = apply {
        mMessage = text
    }

    fun setPositiveText(text: CharSequence?) = apply {
        mPositiveText = text
    }

    fun setPositiveTextColor(@ColorInt textColor: Int) = apply {
        mPositiveTextColor = textColor
    }

    fun setPositiveBackground(background: Drawable?) = apply {
        mPositiveBackground = background
    }

    fun setPositiveClickListener(listener: OnClickActionButtonListener?) = apply {
        mPositiveClickListener = listener
    }

    /**
     * A null lambda still installs a wrapper that returns false, so the tap falls through to
     * dismiss.
     */
    fun setPositiveClickListener(listener: ((WubaButton) -> Boolean)?) = apply {
        mPositiveClickListener = OnClickActionButtonListener { listener?.invoke(it) ?: false }
    }

    fun setNegativeText(text: CharSequence?) = apply {
        mNegativeText = text
    }

    fun setNegativeTextColor(@ColorInt textColor: Int) = apply {
        mNegativeTextColor = textColor
    }

    fun setNegativeBackground(background: Drawable?) = apply {
        mNegativeBackground = background
    }

    fun setNegativeClickListener(listener: OnClickActionButtonListener?) = apply {
        mNegativeClickListener = listener
    }

    fun setNegativeClickListener(listener: ((WubaButton) -> Boolean)?) = apply {
        mNegativeClickListener = OnClickActionButtonListener { listener?.invoke(it) ?: false }
    }

    override fun buildContentView(): View? {
        // With no message, no content view is produced and the sheet shows only its title and
        // buttons.
        return mMessage?.let {
            TextView(context).apply {
                text = mMessage
                setTextColor(color(context, R.color.FontColor_1))
                // The size is applied in raw pixels because the dimen value comes back already
                // converted.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen(context, R.dimen.sys_head_5))
                layoutParams = generateContentLayoutParams()
            }
        }
    }

    override fun buildButtonView(): WubaButtonBar {
        val buttonBar = createDefaultButtonBar()
        buttonBar.setOnClickButtonListener(object : WubaButtonBar.OnClickButtonListener {

            // Index 0 is the negative button and 1 the positive, matching the order passed to
            // setButtons below.
            override fun onClickButton(index: Int, button: WubaButton) {
                // 统一点击回调优先，返回 true 时不再执行后续处理及关闭弹窗
                if (mOnClickActionListener?.onClickAction(index, button) == true) {
                    return
                }
                if (index == 0 && mNegativeClickListener?.onClick(button) == true) {
                    return
                }
                if (index == 1 && mPositiveClickListener?.onClick(button) == true) {
                    return
                }
                // Reached when no listener claimed the tap. Dismissal is skipped if mBottomSheet
                // is null.
                mBottomSheet?.dismiss()
            }
        })

        val negativeBtn =
            buttonBar.createButtonView(mNegativeText ?: string(context, R.string.sys_dalg_btn_cancel))
        // Gives the button a fixed id so it can be found in the sheet with findViewById.
        negativeBtn.id = R.id.sys_dalg_button_cancel
        // Color and background are applied only when set, so otherwise the button keeps the bar's
        // default styling.
        mNegativeTextColor?.run { negativeBtn.setTextColor(this) }
        mNegativeBackground?.run { ViewCompat.setBackground(negativeBtn, this) }

        val positiveBtn =
            buttonBar.createButtonView(mPositiveText ?: string(context, R.string.sys_dalg_btn_ok))
        positiveBtn.id = R.id.sys_dalg_button_ok
        mPositiveTextColor?.run { positiveBtn.setTextColor(this) }
        mPositiveBackground?.run { ViewCompat.setBackground(positiveBtn, this) }

        buttonBar.setButtons(negativeBtn, positiveBtn)
        buttonBar.layoutParams = generateButtonLayoutParams()

        return buttonBar
    }

}
