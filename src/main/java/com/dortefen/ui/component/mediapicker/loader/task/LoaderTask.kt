/*
 * Base for the synchronous MediaStore loader tasks; it holds the Context and tells whether the
 * device predates Android 10.
 */
package com.dortefen.ui.component.mediapicker.loader.task

import android.content.Context
import android.os.Build

abstract class LoaderTask<T>(protected val context: Context) {

    protected fun beforeAndroidTen(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    abstract fun execute(): T
}
