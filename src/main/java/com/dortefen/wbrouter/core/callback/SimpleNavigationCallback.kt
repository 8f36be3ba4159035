/*
 * Provides a NavigationCallback with an empty body that subclasses can extend, overriding
 * onStateChange only where they need to.
 */
package com.dortefen.wbrouter.core.callback

import android.content.Context
import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wbrouter.core.enums.NavigationCallbackState

/**
 * 简单Callback
 */
open class SimpleNavigationCallback : NavigationCallback {

    /**
     * Ignores every state, so an unchanged instance reacts to no navigation event.
     */
    override fun onStateChange(context: Context?, routePacket: RoutePacket?, state: NavigationCallbackState?) {
        // do nothing
    }
}
