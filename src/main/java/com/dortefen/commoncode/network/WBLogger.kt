/*
 * Sends network library messages to Logcat under one tag, asking WBRetrofitManager.loggable() on
 * every call.
 */
package com.dortefen.commoncode.network

import android.util.Log

/**
 * WBRetrofit 日志，只在 loggable 打开时输出
 */
internal object WBLogger {
    private const val TAG = "WBRetrofit"

    fun d(msg: String) {
        if (WBRetrofitManager.loggable()) Log.d(TAG, msg)
    }

    fun i(msg: String) {
        if (WBRetrofitManager.loggable()) Log.i(TAG, msg)
    }

    fun w(msg: String) {
        if (WBRetrofitManager.loggable()) Log.w(TAG, msg)
    }
}
