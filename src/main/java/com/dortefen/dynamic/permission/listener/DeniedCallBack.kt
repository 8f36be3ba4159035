package com.dortefen.dynamic.permission.listener

/**
 * Handed to a custom denied view: it calls back when it has finished with the refusal.
 */
interface DeniedCallBack {
    fun notifyCancelTopDialog()
}
