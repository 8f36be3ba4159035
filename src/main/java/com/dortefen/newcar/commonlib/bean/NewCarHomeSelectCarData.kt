/*
 * One selectable category with type, name, a range title, a range string and an optional list of
 * options.
 */
package com.dortefen.newcar.commonlib.bean

import java.io.Serializable

class NewCarHomeSelectCarData : Serializable {
    var type: String = ""
    var name: String = ""
    var selectRangeTitle: String = ""
    var selectRange: String = ""
    var data: List<NewCarHomeSelectCarItemBean>? = null
}
