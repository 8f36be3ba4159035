package com.dortefen.newcar.commonlib.bean

/**
 * data starts null; the string fields default to empty rather than null.
 */
class NewCarHomeSelectCarData {
    var type: String = ""
    var name: String = ""
    var selectRangeTitle: String = ""
    var selectRange: String = ""
    var data: List<NewCarHomeSelectCarItemBean>? = null
}
