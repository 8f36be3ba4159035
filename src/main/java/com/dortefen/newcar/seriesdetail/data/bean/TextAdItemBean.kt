/*
 * One text ad item: text, icon, action and an index kept as a string, all empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class TextAdItemBean : BaseType, Serializable {
    var text: String = ""
    var icon: String = ""
    var action: String = ""
    var index: String = ""
}
