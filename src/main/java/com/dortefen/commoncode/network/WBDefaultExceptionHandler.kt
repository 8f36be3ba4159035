package com.dortefen.commoncode.network

/**
 * The handler used when the Builder gives none: it logs the failure and leaves it unhandled.
 */
class WBDefaultExceptionHandler : IWBRetrofitExceptionHandler {
    override fun catchException(debuggable: Boolean, throwable: Throwable): Boolean {
        WBLogger.w("request failed: $throwable")
        return false
    }
}
