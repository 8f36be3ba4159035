/*
 * Header data with a current city, nearby cities, a title, sort labels for selected and unselected
 * states, and no-data texts. The strings start empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 车系详情头部信息
 */
class SeriesHeaderInfo : BaseType, Serializable {
    var city: SeriesCityInfo? = null
    var nearbyCity: List<SeriesCityInfo>? = null
    var title: String = ""
    var sort: String = ""
    var sortSelect: String = ""
    var sortUnSelect: String = ""
    var noData: String = ""
    var noDataText: String = ""
    var sortShow: String = ""
}
