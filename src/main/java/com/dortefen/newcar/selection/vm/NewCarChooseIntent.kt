/*
 * Groups the screen's load requests as intent types that NewCarSelectionVM.handleIntent matches
 * on.
 */
package com.dortefen.newcar.selection.vm

import com.dortefen.newcar.base.vm.BaseIntent

/**
 * The nested types implement BaseIntent rather than extending this sealed class, so it only groups
 * them by name.
 */
sealed class NewCarChooseIntent {
    /**
     * 获取全部数据
     */
    data class getAllData(var brand_num:String?,
                                                                   var from_code:String?):BaseIntent

    /**
     * 获取全部车系数据
     */
    object getListData:BaseIntent

    /**
     * 获取热门品牌数据
     */
    object getHotBrands:BaseIntent

    /**
     * 获取价格区间，车型，座位，排量数据
     */
    object getPriceArea:BaseIntent

    /**
     * 获取商家在售数据
     */
    object getOnlyOnSale:BaseIntent
}
