/*
 * Requests for the series-list view model: fetch a recommendation page, or read browse history.
 */
package com.dortefen.newcar.serieslist.vm

import com.dortefen.newcar.base.vm.BaseIntent

/**
 * 车系列表意图
 */

class NewCarSeriesIntent : BaseIntent {

    data class getRecommandData(var from_code: String?, var page: Int, var logData: String?) :
        BaseIntent

    object getSecondBrowseHistory : BaseIntent

}
