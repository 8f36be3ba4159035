/*
 * Serializable bean for a titled list of used-car items plus the next page number.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 询价成功二手车推荐信息
 */
class SuccessUsedCarInfo : BaseType, Serializable {
    var title: String = ""
    var list: List<UsedCarNewItem>? = null
    var nextPage: Int = 0  //下一页
}
