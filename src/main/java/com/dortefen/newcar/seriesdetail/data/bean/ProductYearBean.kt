/*
 * Holds a year label, its selected state and a position that stays -1 until assigned.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class ProductYearBean : BaseType, Serializable {

    var name: String = ""
    var selected: Boolean = false
    var pos: Int = -1

}
