/*
 * Wraps a status, a message and a nullable list of CityListBean groups, which starts empty.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CityResultBean : BaseType, Serializable {
    var status: Int = 0
    var msg: String = ""
    var result: ArrayList<CityListBean>? = ArrayList()
}
