/*
 * Holds one city record as plain string fields, each starting empty, and is serializable so it can
 * be passed whole.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class NewCityBean : BaseType, Serializable {
    var id: String = ""
    var proid: String = ""
    var dirname: String = ""
    var name: String = ""
    var pinyin: String = ""
    var hot: String = ""
    var sort: String = ""
    var tuan: String = ""
}
