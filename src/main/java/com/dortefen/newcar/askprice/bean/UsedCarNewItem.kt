/*
 * Serializable bean for one used-car entry; every field is a string defaulting to empty.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 询价成功二手车推荐项信息
 */
class UsedCarNewItem : BaseType, Serializable {
    var name: String = ""
    var pic: String = ""
    var property: String = ""
    var price: String = ""
    var label: String = ""
    var action = ""
}
