/*
 * Declares debug and warning log output with a shared, reassignable default tag.
 */
package com.dortefen.wbrouter.core.utils

/**
 * Log输出接口
 */
interface IRouterLog {
    
    fun logD(tag: String = TAG, msg: String)

    fun logW(tag: String = TAG, msg: String)

    companion object {
        // The tag default is read on each call, so reassigning TAG affects later calls that omit
        // tag.
        var TAG: String = "WBRouter"
    }
}
