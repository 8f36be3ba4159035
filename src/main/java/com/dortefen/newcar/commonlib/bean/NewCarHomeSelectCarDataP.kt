/*
 * A filter group with a title, a dialog title and an optional list of categories.
 */
package com.dortefen.newcar.commonlib.bean

import java.io.Serializable

class NewCarHomeSelectCarDataP : Serializable {
    var title: String = ""
    var dialogtitle: String = ""
    var data: List<NewCarHomeSelectCarData>? = null
}
