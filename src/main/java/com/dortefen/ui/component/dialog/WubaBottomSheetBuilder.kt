/*
 * Builds a bottom sheet around any caller-supplied content view, optionally followed by a single
 * close button. The content is stored as given or inflated from a layout, and it is returned
 * unchanged when the base builder asks for it. The button bar is built only while
 * mBottomButtonShow is true. When built, it holds one button with the localized close text and the
 * cancel id.
 */
package com.dortefen.ui.component.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.dortefen.ui.R
import com.dortefen.ui.component.button.WubaButtonBar
import com.dortefen.ui.component.dialog.base.WubaBaseBottomSheetBuilder
import com.dortefen.ui.utils.string

open class WubaBottomSheetBuilder(context: Context) :
    WubaBaseBottomSheetBuilder<WubaBottomSheetBuilder>(context) {

    private var mContentView: View? = null
    private var mBottomButtonShow = true

    fun setBottomButtonShow(show: Boolean) = apply {
        mBottomButtonShow = show
    }

    fun setContentView(contentView: View?) = apply {
        mContentView = contentView
    }

    fun setContentView(@LayoutRes layoutResID: Int) = apply {
        // Inflating with a null parent means layout_* attributes on the layout's root are not
        // turned into layout params.
        mContentView = LayoutInflater.from(context).inflate(layoutResID, null, false)
    }

    override fun buildContentView(): View? {
        return mContentView
    }

    override fun buildButtonView(): WubaButtonBar? {
        // Returning null leaves the sheet without a button row.
        if (!mBottomButtonShow) {
            return null
        }
        val buttonBar = createDefaultButtonBar()
        val closeBtn = buttonBar.createButtonView(string(context, R.string.sys_dalg_btn_close))
        closeBtn.id = R.id.sys_dalg_button_cancel

        buttonBar.setButtons(closeBtn)
        buttonBar.layoutParams = generateButtonLayoutParams()

        return buttonBar
    }

}
