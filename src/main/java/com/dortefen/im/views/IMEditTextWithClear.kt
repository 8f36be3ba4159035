/*
 * An EditText that shows a clear icon at its end while it is focusable and holds text, and empties
 * the text when a touch is released over that icon. Both onTextChanged and onFocusChanged call
 * toggleClearIcon, which sets or removes the end compound drawable. onTouchEvent hit-tests
 * ACTION_UP against the icon's intrinsic size near the right edge, clears the text and then
 * notifies onClearIconListener.
 */
package com.dortefen.im.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.dortefen.im.R

/**
 * 自带有清空按钮的输入控件
 * 1、输入框类型没有作限制，特殊要求的请自行进行调整
 * 2、如果需要监听输入框删除按钮状态的，请设置监听器
 */
class IMEditTextWithClear @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnClearIconClickListener {
        fun onClick()
    }

    /**
     * Called after a tap on the icon has cleared the text; null means no callback.
     */
    var onClearIconListener: OnClearIconClickListener? = null

    /**
     * When null, no icon is shown and the clear branch in onTouchEvent is skipped.
     */
    private val clearDrawable: Drawable? = ContextCompat.getDrawable(context,R.drawable.ic_im_edit_clear_text)

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        toggleClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The hit box is the icon's intrinsic size at the right edge, vertically centred, widened
        // by 20px on each side; for width 600, height 100 and a 48x48 icon, it accepts x in (532,
        // 620) and y in (6, 94).
        if (event != null &&
                clearDrawable != null &&
                event.action == MotionEvent.ACTION_UP &&
                event.x > width - clearDrawable!!.intrinsicWidth - 20 &&
                event.x < width + 20 &&
                event.y > height / 2 - clearDrawable!!.intrinsicHeight / 2 - 20 &&
                event.y < height / 2 + clearDrawable!!.intrinsicHeight / 2 + 20) {
            // Clearing fires onTextChanged, which hides the icon again through toggleClearIcon.
            text?.clear()
            onClearIconListener?.onClick()
        }
        // Runs on every touch event, not only on a clear tap, before normal EditText handling.
        performClick()
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        toggleClearIcon()
    }

    /**
     * 控制叉号图标的显示与隐藏
     */
    private fun toggleClearIcon() {
        var iconToShow: Drawable? = null
        // The icon depends on focusability and non-empty text; whether the view currently has
        // focus is not checked.
        if (isFocusable) {
            if (text != null && text!!.isNotEmpty()) {
                iconToShow = if (text!!.isNotEmpty()) clearDrawable else null
            }
        }
        // The relative variant places the icon on the end side, the right in LTR, and clears
        // start, top and bottom.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconToShow, null)
    }
}
