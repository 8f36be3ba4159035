/*
 * Logging component for this library. It supplies a module name and no log hooks to
 * UnityLogComponent. Its static entry points for Java callers drop null messages and pass the rest
 * to the base class as lazy lambdas.
 */
package com.dortefen.imsg.utils

import com.dortefen.unitylog.UnityLogComponent

/**
 * 统一日志管理类
 */
object IMLogger: UnityLogComponent() {

    override fun getModuleName(): String {
        return "WubaIMLib"
    }

    override fun getHookAllLogImpl(): List<((String) -> String)>? {
        return null
    }

    override fun getHookLogWithTagImpl(): MutableMap<String, ((String) -> String)>? {
        return null
    }

    @JvmStatic
    fun logDebugWLog(tag: String?, params: String?) {
        // A null message is dropped rather than logged.
        if (params == null) {
            return
        }
        this.logDebugWLog(tag) {
            params
        }
    }

    @JvmStatic
    fun d(tag: String?, debugParams: String?) {
        if (debugParams == null) {
            return
        }
        this.d(tag) {
            debugParams
        }
    }

    @JvmStatic
    fun logE(tag: String?, throwable: Throwable?) {
        this@IMLogger.throwableWithTag(tag, throwable)
    }
}
