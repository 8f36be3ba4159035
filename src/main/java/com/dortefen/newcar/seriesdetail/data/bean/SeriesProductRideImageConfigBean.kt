/*
 * One ride image config row: a type string and an optional list of supported strings.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductRideImageConfigBean : BaseType, Serializable {
    var type: String=""
    var support:MutableList<String>?=null
}
