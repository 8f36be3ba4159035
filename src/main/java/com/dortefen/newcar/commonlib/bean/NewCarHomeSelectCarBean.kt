/*
 * Serializable model for a car selection section: title, subtitle and background strings, a string
 * params map that starts empty, and optional level, price and hobby filter groups.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeSelectCarBean: BaseType, Serializable {
    var itemtype: String = ""
    var title: String = ""
    var subtitle: String = ""
    var bg: String = ""
    var params: HashMap<String, String> = HashMap()
    var level: NewCarHomeSelectCarDataP? = null
    var price: NewCarHomeSelectCarDataP? = null
    var hobby: NewCarHomeSelectCarDataP? = null
}
