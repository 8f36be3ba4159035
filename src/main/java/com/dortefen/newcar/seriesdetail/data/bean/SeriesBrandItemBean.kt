/*
 * Open base class carrying item type and name, and extended by the brand ad, product and product
 * detail beans.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

open class SeriesBrandItemBean : BaseType, Serializable {

    var itemtype: String = ""
    var itemname: String = ""
}
