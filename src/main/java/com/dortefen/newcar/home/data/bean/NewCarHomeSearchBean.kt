/*
 * Home search box data: the keyword to show and its action, both empty by default.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 首页搜索框
 */
class NewCarHomeSearchBean : BaseType, Serializable {
    var action: String = ""
    var keyword: String = ""
}
