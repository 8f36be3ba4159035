/*
 * Holds the brand name, logo, text and action for one list entry; the parser leaves addScore at
 * its default.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 线索列表经销商品牌信息
 */
class BrandInfo : BaseType, Serializable {
    /** 品牌 */
    var name: String = ""
    var logo: String = ""
    var text: String = ""
    var action: String = ""

    /** 是否做加分操作 */
    var addScore: Boolean = true
}
