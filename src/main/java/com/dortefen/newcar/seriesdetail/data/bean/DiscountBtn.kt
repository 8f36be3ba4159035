/*
 * Holds a button's text and action string, both empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class DiscountBtn : BaseType, Serializable {
    var text: String = ""
    var action: String = ""
}
