/*
 * Ride image with url and type strings, type/title entries under types, and config rows that each
 * pair a type with its supported strings.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductRideImageBean : BaseType, Serializable {
    var url: String=""
    var type: String=""
    var types: MutableList<SeriesProductInfoTypeTitle>?=null
    var config: MutableList<SeriesProductRideImageConfigBean>?=null
}
