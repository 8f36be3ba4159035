/*
 * Ignores both arguments and returns false for every throwable, so no exception is ever claimed as
 * handled in catchException.
 */
package com.dortefen.newcar.base.http

import com.dortefen.commoncode.network.IWBRetrofitExceptionHandler

/**
 * @Description { 自定义网络异常处理实现：返回 false 表示未处理 }
 *
 */
class CarRetrofitExceptionHandler : IWBRetrofitExceptionHandler {

    override fun catchException(debuggable: Boolean, throwable: Throwable): Boolean {
        return false
    }
}
