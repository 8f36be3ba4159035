/*
 * Single entry point for the town feature's sub-services: push message handling, the tab fragment,
 * city location, web container drag-close, the earnings feed list and web speed. Every getter
 * declares a non-null return type, so callers get an instance without null checks.
 */
package com.dortefen.platformservice.townimpl

import com.dortefen.platformservice.townimpl.city.ICityTownService
import com.dortefen.platformservice.townimpl.drag.IWebContainerDragCloseControllerService
import com.dortefen.platformservice.townimpl.home.ITownTabService
import com.dortefen.platformservice.townimpl.mycenter.IMyCenterService
import com.dortefen.platformservice.townimpl.push.IPushMessageHandler
import com.dortefen.platformservice.townimpl.webspeed.IWebSpeedService

interface IAppTownService {
    /**
     * 获取pushmessagehandler实例
     */
    fun getPushMessageHandler():IPushMessageHandler

    /**
     * 获取tabtownfragment service 模块
     */
    fun getTownTabService():ITownTabService

    /**
     * 获取citytownservice 模块
     */
    fun getCityTownService():ICityTownService

    /**
     * 获取icontainer drag close service 模块
     */
    fun getIWebContainerDragCloseControllerService():IWebContainerDragCloseControllerService

    /**
     * 获取我赚 页面feedlist service 模块
     */
    fun getIMyCenterService():IMyCenterService

    /**
     * 获取webspeed service 模块
     */
    fun getIWebSpeedService():IWebSpeedService

}
