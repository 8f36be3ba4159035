package com.dortefen.wbrouter.core.callback

import com.dortefen.wbrouter.core.bean.RoutePacket

/**
 * 拦截器回调
 */
interface InterceptorCallback {
    /**
     * 继续执行路由，可以交回另一个路由包
     */
    fun onContinue(routePacket: RoutePacket?)

    /**
     * 中断路由
     */
    fun onInterrupt(exception: Throwable?)
}
