package com.dortefen.unitylog

import android.util.Log

/**
 * Base of a module's logger: every line is tagged with the module name and passed through the
 * module's hooks (for all lines, then for the line's tag) before it is written to the log.
 * Messages are built lazily, only when the line is written.
 */
abstract class UnityLogComponent {

    abstract fun getModuleName(): String

    /** Hooks applied to every message; null for none. */
    abstract fun getHookAllLogImpl(): List<((String) -> String)>?

    /** Hooks applied to the messages of one tag; null for none. */
    abstract fun getHookLogWithTagImpl(): MutableMap<String, ((String) -> String)>?

    fun logDebugWLog(tag: String?, message: () -> String) {
        Log.d(fullTag(tag), hook(tag, message()))
    }

    fun d(tag: String?, message: () -> String) {
        Log.d(fullTag(tag), hook(tag, message()))
    }

    fun throwableWithTag(tag: String?, throwable: Throwable?) {
        Log.e(fullTag(tag), hook(tag, throwable?.message ?: ""), throwable)
    }

    private fun fullTag(tag: String?): String = getModuleName() + ":" + (tag ?: "")

    private fun hook(tag: String?, message: String): String {
        var result = message
        getHookAllLogImpl()?.forEach { result = it(result) }
        if (tag != null) {
            getHookLogWithTagImpl()?.get(tag)?.let { result = it(result) }
        }
        return result
    }
}
