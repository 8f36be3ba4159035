package com.dortefen.android.web.utils

import android.util.Log

/**
 * Log output of the web layer. Nothing is written until setLoggable(true); messages are built
 * lazily so that disabled logging costs nothing.
 */
object HybridLogger {

    @Volatile
    private var loggable = false

    fun setLoggable(enable: Boolean) {
        loggable = enable
    }

    fun d(tag: String, msg: () -> String?) {
        if (loggable) {
            Log.d(tag, msg() ?: "null")
        }
    }

    fun throwable(tag: String, msg: String?, e: Throwable?) {
        if (loggable) {
            Log.e(tag, msg ?: "null", e)
        }
    }
}
