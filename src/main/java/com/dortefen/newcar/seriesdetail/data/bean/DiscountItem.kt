/*
 * Holds one discount entry's title, icon and icon title, all empty strings by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class DiscountItem : BaseType, Serializable {
    var title: String = ""
    var icon: String = ""
    var icon_title: String = ""
}
