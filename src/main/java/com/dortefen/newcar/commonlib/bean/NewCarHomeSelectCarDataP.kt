package com.dortefen.newcar.commonlib.bean

/**
 * data starts null until assigned; title and dialogtitle default to empty.
 */
class NewCarHomeSelectCarDataP {
    var title: String = ""
    var dialogtitle: String = ""
    var data: List<NewCarHomeSelectCarData>? = null
}
