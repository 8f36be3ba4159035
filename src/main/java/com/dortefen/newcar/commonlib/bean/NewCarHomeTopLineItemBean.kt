/*
 * One top-line entry holding picture, action, name, tips and price strings, each empty by default.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeTopLineItemBean: BaseType, Serializable {

    var pic: String = ""
    var action: String = ""
    var name: String = ""
    var tips: String = ""
    var price: String = ""
}
