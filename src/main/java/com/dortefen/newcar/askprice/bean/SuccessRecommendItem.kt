/*
 * Serializable bean for one recommended series; the recommend controller reads lineId, isSelect
 * and isOrder to build and track enquiries.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 询价成功推荐项配置信息
 */
class SuccessRecommendItem : BaseType, Serializable {
    var isOrder: Boolean = false
    var labelList: List<RecommendLabelItem>? = null
    var orderId: Int = -1
    var lineId: String = ""
    var name: String = ""
    var property: String = ""
    var pic: String = ""
    var lowPrice: String = ""
    var showPrice: String = ""
    /**
     * Defaults to true, so every item on a page goes into the id list unless cleared.
     */
    var isSelect = true
    var action = ""
}
