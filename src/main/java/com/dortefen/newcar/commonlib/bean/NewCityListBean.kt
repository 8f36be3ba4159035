/*
 * Groups a response code, which starts as "-1", a description and a nullable list of city records
 * that starts empty.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class NewCityListBean : BaseType, Serializable {
    var code = "-1"
    var desc = ""
    var data: List<NewCityBean>? = ArrayList()
}
