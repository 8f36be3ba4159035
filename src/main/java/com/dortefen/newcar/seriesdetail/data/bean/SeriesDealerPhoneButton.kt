/*
 * Holds a phone button's icon, label and action, each empty until set.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesDealerPhoneButton : BaseType, Serializable {
    var icon: String = "" // 按钮的icon
    var icon_text: String = "" // 按钮文字
    var action: String = "" // 弹框支持callPhone处理

}
