/*
 * Parsed series list response: a status that is -1 until set, a message, and the nullable result.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 车系列表接口实体
 */
class SeriesListDataBean : BaseType, Serializable {
    var status: Int = -1
    var msg: String = ""
    var result: SeriesListResult? = null
}
