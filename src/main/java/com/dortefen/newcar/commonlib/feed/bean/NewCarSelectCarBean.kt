package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Answer of the car selection count: how many series match, and the button that shows them.
 */
class NewCarSelectCarBean : BaseType, Serializable {
    var status: Int = 0
    var msg: String? = null
    var count: Int = 0
    var action: String? = null
    var btnText: String = ""
}
