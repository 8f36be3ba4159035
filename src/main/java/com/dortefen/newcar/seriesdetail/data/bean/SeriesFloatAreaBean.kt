/*
 * Describes one floating button with light and dark icons, a type and an action string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 车系详情悬浮按钮区域实体.
 */
class SeriesFloatAreaBean : BaseType, Serializable {
    var icon: String = ""
    var icon_dark: String = ""

    var type: String = ""

    var action: String = ""
}
