/*
 * One entry of a header horizontal list: picture, tips, name, price, and separate actions for the
 * entry and for its button.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 新车头条头部两个横向列表的每项
 */
class NewCarHotArrItemBean : BaseType, Serializable {
    var pic: String = ""
    var tips: String = ""
    var name: String = ""
    var price: String = ""
    var action: String = ""
    var btnAction: String = ""
}
