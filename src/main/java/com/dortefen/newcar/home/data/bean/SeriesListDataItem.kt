/*
 * Models one series-list row: an itemtype, a map of string fields, an ad-position marker and
 * nested string maps.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesListDataItem : BaseType, Serializable {
    var itemtype: String? = ""
    var commonListData: HashMap<String, String?>? = null

    //用于标识插入广告的位置:itemtype 为广告卡片时为 ad，其他为空
    var positionDes: String? = ""
    var list: MutableList<Map<String, String>>? = null
}
