package com.dortefen.wbrouter.core.callback

import android.content.Context
import com.dortefen.wbrouter.core.bean.RoutePacket
import com.dortefen.wbrouter.core.enums.NavigationCallbackState

/**
 * 导航事件回调
 */
fun interface NavigationCallback {

    /**
     * WBRouter 导航事件回调
     *
     * @param context      导航启动的 Context
     * @param routePacket  导航附带的信息
     * @param state        回调状态
     */
    fun onStateChange(context: Context?, routePacket: RoutePacket?, state: NavigationCallbackState?)
}
