/*
 * Groups a series detail page into tracking, title, ceiling, dealer-ad, info, bottom and
 * floating-button areas. Every area except the dealer ad list starts null.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.util.ArrayList
import kotlin.Pair
import org.json.JSONObject

/**
 * 车系详情bean.
 */
class SeriesDetailBean : BaseType, Serializable {
    /**
     * Tracking data for the page, null until it is set.
     */
    var track_area: SeriesTrackAreaBean? = null
    // 主标题区域
    var title_area: SeriesTitleAreaBean? = null

    // 吸顶区域
    var ceiling_sections: ArrayList<CeilingSectionBean>? = null
    // 经销商顶部广告区域
    var dealer_top_ad: ArrayList<Pair<String, JSONObject>> = ArrayList()
    // 信息区域
    var info_area: ArrayList<Pair<String, Any>>? = null
    // 底部区域
    var bottom_area: SeriesBottomAreaBean? = null

    // 悬浮按钮区域
    var float_area: ArrayList<SeriesFloatAreaBean>? = null
}
