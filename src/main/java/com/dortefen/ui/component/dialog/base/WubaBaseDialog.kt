package com.dortefen.ui.component.dialog.base

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View

import com.dortefen.ui.R
import com.dortefen.ui.utils.getWindowSize

abstract class WubaBaseDialog(context: Context) : Dialog(context, R.style.WubaTheme_Dialog) {

    private var mWindowSize: Point? = null

    protected var mCancelable = DEFAULT_CANCELABLE
    protected var mCanceledOnTouchOutside = DEFAULT_CANCELED_ON_TOUCH_OUTSIDE

    abstract fun initContentView(): View

    abstract fun initDialogWindowAttrs()

    /**
     * This runs when the dialog is first created, and it applies the stored cancel flags,
     * keeping any values set earlier. Touch-outside goes first: Dialog turns cancelable back on
     * when it is set to true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initContentView())
        setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        setCancelable(mCancelable)
        initDialogWindowAttrs()
    }

    /**
     * The flag is mirrored into a field so subclasses can read the current value.
     */
    override fun setCancelable(cancel: Boolean) {
        mCancelable = cancel
        super.setCancelable(cancel)
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        mCanceledOnTouchOutside = cancel
        super.setCanceledOnTouchOutside(cancel);
    }

    /**
     * The size is measured once, and later calls return that first value.
     */
    protected fun getWindowSize(): Point {
        return mWindowSize ?: getWindowSize(context).also {
            mWindowSize = it
        }
    }

    companion object {
        private const val DEFAULT_CANCELABLE = true                // 默认可取消
        private const val DEFAULT_CANCELED_ON_TOUCH_OUTSIDE = true // 默认触摸外部可取消
    }
}
