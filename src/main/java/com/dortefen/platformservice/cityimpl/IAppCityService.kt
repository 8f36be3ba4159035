/*
 * Groups the city-dependent service interfaces behind one type. Each is exposed as a non-null
 * read-only property, so an implementation decides per city how launch, search, publishing and the
 * other areas behave. Callers read the sub-service they need and call it directly; no property
 * takes arguments or has a setter.
 */
package com.dortefen.platformservice.cityimpl

import com.dortefen.platformservice.cityimpl.distribute.IDistributeService
import com.dortefen.platformservice.cityimpl.hometab.IHomeTabService
import com.dortefen.platformservice.cityimpl.launch.ILaunchService
import com.dortefen.platformservice.cityimpl.publish.IPublishCityService
import com.dortefen.platformservice.cityimpl.search.ICityChangeService
import com.dortefen.platformservice.cityimpl.search.ISearchService
import com.dortefen.platformservice.cityimpl.townselect.ITownSelectService

interface IAppCityService {
    /**
     * 启动页相关。
     */
    val launchService: ILaunchService
    /**
     * 首页Tab相关。
     */
    val homeTabService: IHomeTabService
    /**
     * 搜索相关。
     */
    val searchService: ISearchService
    /**
     * 切换城市相关。
     */
    val cityChangeService: ICityChangeService
    /**
     *  乡镇选择相关
     */
    val townSelectService: ITownSelectService
    /**
     * 发布相关
     */
    val publishService: IPublishCityService

    /**
     * 分配逻辑相关
     */
    val distributeService: IDistributeService
}
