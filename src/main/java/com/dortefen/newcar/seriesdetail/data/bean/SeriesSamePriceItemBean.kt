/*
 * One row for SeriesSamePriceBean.dataList: five string fields, each defaulting to an empty
 * string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesSamePriceItemBean : BaseType, Serializable {

    var line_id: String = ""
    var name: String = ""
    var low_price: String = ""
    var pic_Url: String = ""
    var jump_url: String = ""

}
