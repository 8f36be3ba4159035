/*
 * Parsed home response: a status that is -1 until set, a message, and the nullable result body.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 首页接口实体
 */
class NewCarHomeDataBean : BaseType, Serializable {
    var status: Int = -1
    var msg: String = ""
    var result: NewCarHomeResultBean? = null
}
