/*
 * Text and action of the more entry for a header horizontal list, both starting empty.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 新车头条第一行横向列表item的更多item实体类
 */
class NewCarHotMoreBean : BaseType, Serializable {
    var title: String = "" // 文字
    var action: String = "" // 跳转协议
}
