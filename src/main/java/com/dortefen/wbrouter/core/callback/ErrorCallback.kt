/*
 * A one-method fun interface taking an Exception, so a Kotlin lambda can implement it.
 */
package com.dortefen.wbrouter.core.callback

/**
 * 全局错误回调
 */
fun interface ErrorCallback {
    fun onError(e: Exception)
}
