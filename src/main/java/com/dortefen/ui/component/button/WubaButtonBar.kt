/*
 * Builds the bar's children from the buttons given to setButtons and keeps them in mButtons, so
 * setType can lay the same buttons out again in the new orientation. The click listener is read
 * only at click time, so it can be set before or after the buttons. Spacing goes only between
 * buttons, never after the last one.
 */
package com.dortefen.ui.component.button

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dortefen.ui.R
import com.dortefen.ui.utils.dimenOffset

/**
 * A row (TYPE_HORIZONTAL) or column (TYPE_VERTICAL) of WubaButtons. In a row the buttons share the
 * width equally. A click on a button reports its index to the OnClickButtonListener.
 */
class WubaButtonBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var mType: Int = TYPE_HORIZONTAL
    private var mOnClickButtonListener: OnClickButtonListener? = null
    /**
     * The buttons currently shown, in order, kept so setType can rebuild the layout.
     */
    private val mButtons = ArrayList<WubaButton>()

    /**
     * init has already laid out horizontally, so this only switches to the given type.
     */
    constructor(context: Context, type: Int) : this(context) {
        setType(type)
    }

    init {
        // Horizontal padding only; the bar has no vertical padding.
        val padding = context.dimenOffset(R.dimen.sys_dalg_padding_horizontal)
        setPadding(padding, 0, padding, 0)
        setType(TYPE_HORIZONTAL)
    }

    fun setType(type: Int) {
        mType = type
        // Any value other than TYPE_VERTICAL lays out as a row.
        orientation = if (type == TYPE_VERTICAL) VERTICAL else HORIZONTAL
        if (mButtons.isNotEmpty()) {
            // toTypedArray copies the list before setButtons clears it, so the buttons survive the
            // rebuild.
            setButtons(*mButtons.toTypedArray())
        }
    }

    /**
     * The button is not added to the bar; pass it to setButtons.
     */
    fun createButtonView(text: CharSequence): WubaButton {
        return WubaButton(context).apply {
            this.text = text
        }
    }

    fun setButtons(vararg buttons: WubaButton) {
        removeAllViews()
        mButtons.clear()
        val space = context.dimenOffset(R.dimen.sys_btn_bar_space)
        buttons.forEachIndexed { index, button ->
            mButtons.add(button)
            // A button still attached to another LinearLayout is detached first, since a view can
            // have only one parent.
            if (button.parent is LinearLayout) {
                (button.parent as LinearLayout).removeView(button)
            }
            val last = index == buttons.size - 1
            // Each click reports the button's position in this call, for example 1 for the middle
            // of three.
            button.setInternalClickListener(View.OnClickListener {
                mOnClickButtonListener?.onClickButton(index, button)
            })
            val lp = if (mType == TYPE_VERTICAL) {
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                    if (!last) bottomMargin = space
                }
            } else {
                // Width 0 with weight 1 splits the row equally. Three buttons get two gaps of the
                // spacing dimension between them.
                LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
                    if (!last) marginEnd = space
                }
            }
            addView(button, lp)
        }
    }

    fun setOnClickButtonListener(listener: OnClickButtonListener?) {
        mOnClickButtonListener = listener
    }

    interface OnClickButtonListener {
        fun onClickButton(index: Int, button: WubaButton)
    }

    companion object {
        const val TYPE_VERTICAL = 1
        const val TYPE_HORIZONTAL = 2
    }
}
