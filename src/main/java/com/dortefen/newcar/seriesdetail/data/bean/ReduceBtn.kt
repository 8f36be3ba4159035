/*
 * Describes a button with light and dark icons, main and sub text, an action, a type and an
 * optional box.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class ReduceBtn : BaseType, Serializable {
    var box: BoxBean? = null
    var is_pop: Int = 0
    var icon: String = ""
    var icon_dark: String = ""
    var type: String = ""
    var text: String = ""
    var sub_text: String = ""
    var action: String = ""
}
