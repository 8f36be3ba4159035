/*
 * Serializable bean for a button label and the f value that commitOrder sends.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 询价成功顶部推荐配置按钮信息
 */
class SuccessRecBtnInfo :BaseType, Serializable {
    var text: String = "" //按钮文本
    var f: String = "" //提交询价时透传的参数
}
