/*
 * Groups CityBean entries under one zimu; cityList starts empty but is nullable.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CityListBean : BaseType, Serializable {
    var index: Int = -1
    var zimu: String = ""
    var cityList: List<CityBean>? = ArrayList()
}
