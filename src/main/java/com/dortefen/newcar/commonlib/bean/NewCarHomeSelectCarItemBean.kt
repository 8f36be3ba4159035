/*
 * One selectable option: a name, a value, a select flag that starts false, and an image string.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeSelectCarItemBean : BaseType, Serializable {
    var name: String = ""
    var value: String = ""
    var select: Boolean = false
    var image: String = ""
}
