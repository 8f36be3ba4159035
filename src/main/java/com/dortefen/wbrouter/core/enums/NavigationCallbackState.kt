package com.dortefen.wbrouter.core.enums

/**
 * 导航回调状态
 */
enum class NavigationCallbackState {
    /** 找到了路由 */
    Found,

    /** 没有找到路由 */
    Lost,

    /** 已经打开目标页面 */
    Arrived,

    /** 被拦截器中断 */
    Interrupted
}
