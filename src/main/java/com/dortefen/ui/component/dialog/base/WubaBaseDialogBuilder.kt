/*
 * Base for dialog builders: holds the Context and measures the window size once, on first request,
 * reusing it afterwards.
 */
package com.dortefen.ui.component.dialog.base

import android.content.Context
import android.graphics.Point

import com.dortefen.ui.utils.getWindowSize

open class WubaBaseDialogBuilder<T : WubaBaseDialogBuilder<T>>(protected val context: Context) {

    private var mWindowSize: Point? = null

    protected fun getWindowSize(): Point {
        return mWindowSize ?: getWindowSize(context).also {
            mWindowSize = it
        }
    }
}
