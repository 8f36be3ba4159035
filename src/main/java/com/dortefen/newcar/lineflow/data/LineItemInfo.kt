/*
 * Models one entry of the lead list: series name, prices, brand, buttons and pictures. For every
 * parsed entry the parser sets isSeed to false and addScore to true.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 *  线索列表条目信息
 */
class LineItemInfo : BaseType, Serializable {

    /** 是否是种草推荐 */
    var isSeed: Boolean = false

    var cateId: String? = null

    var lineId: String? = ""
    var wbInfoId: String? = ""

    /** 车系名称 */
    var name: String = ""

    /**车系属性，新能源 */
    var property: String = ""

    /** 统一指导价 */
    var showPrice: String = ""

    /** 最低价格 */
    var lowPrice: String = ""
    var brandInfo: BrandInfo? = null
    var btnList: List<BtnInfo>? = null
    var picList: List<PicList>? = null

    /**
     * The parser does not set score, so parsed entries keep 0.
     */
    var score: Int = 0

    /** 跳转链接 */
    var action: String = ""

    /** 是否做加分操作 */
    var addScore: Boolean = true
}
