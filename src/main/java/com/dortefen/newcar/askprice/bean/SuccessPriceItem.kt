/*
 * Serializable bean holding type, name and value strings, each defaulting to empty.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 询价成功次级信息
 */
class SuccessPriceItem : BaseType, Serializable{
    var type: String = ""
    var name: String = ""  //主标题
    var value: String = ""
}
