/*
 * Passes log calls to HybridLogger, replacing a null or empty tag with "Hybrid"; d, i and w
 * without a throwable all use its debug call with a lazy message, and calls carrying a throwable
 * use its throwable call.
 */
package com.dortefen.android.web.utils

object WebLogger {

    private const val TAG = "Hybrid"

    fun setDebugEnable(enable: Boolean) {
        HybridLogger.setLoggable(enable)
    }

    fun d(tag: String?, msg: String?) {
        HybridLogger.d(getTag(tag)) { msg }
    }

    fun d(tag: String?, msg: String?, e: Throwable?) {
        HybridLogger.throwable(getTag(tag), msg, e)
    }

    fun i(tag: String?, msg: String?) {
        HybridLogger.d(getTag(tag)) { msg }
    }

    fun w(tag: String?, msg: String?) {
        HybridLogger.d(getTag(tag)) { msg }
    }

    @JvmOverloads
    fun e(tag: String?, msg: String?, tr: Throwable? = null) {
        HybridLogger.throwable(getTag(tag), msg, tr)
    }

    /**
     * A tag that is null or has length zero becomes "Hybrid"; a tag made only of spaces is kept
     * unchanged.
     */
    private fun getTag(tag: String?): String {
        return if (tag != null && !tag.isEmpty()) tag else TAG
    }

}
