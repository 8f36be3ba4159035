/*
 * Plain serializable record for one city; every string starts empty, index starts at -1 and
 * selected at false.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CityBean : BaseType,Serializable {

    var name: String = ""
    var cityId: String = ""
    var city: String = ""
    var ccId: String = ""
    var index: Int = -1
    var zimu: String = ""
    var selected: Boolean = false
}
