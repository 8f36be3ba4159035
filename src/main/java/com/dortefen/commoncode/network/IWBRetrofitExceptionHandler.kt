/*
 * Implementations receive request failures together with a debuggable flag.
 */
package com.dortefen.commoncode.network

/**
 * 网络异常处理，返回 true 表示已处理
 */
interface IWBRetrofitExceptionHandler {
    fun catchException(debuggable: Boolean, throwable: Throwable): Boolean
}
