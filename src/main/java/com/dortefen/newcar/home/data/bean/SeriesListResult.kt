/*
 * Models a series-list response: a title, the paged listInfo, filter display data and default
 * filter items. Every field except title can be null.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesListResult : BaseType, Serializable {
    var title: String = ""

    // 真正的列表
    var listInfo: SeriesListInfo? = null

    //用于显示筛选条件部分
    var filterInfo: List<NewCarFilterInfo>? = null

    //用于默认筛选
    var selectFilterInfo: MutableList<NewCarFilterItem>? = null
}
