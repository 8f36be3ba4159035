/*
 * Holds route path constants; PlatformHeaderInfoUtil names the common header utility path.
 */
package com.dortefen.platformservice

object PlatformServiceRouters {
    /**
     * 通用头部封装工具类
     */
    const val PlatformHeaderInfoUtil = "/platformservice/platformHeaderInfoUtil"
}
