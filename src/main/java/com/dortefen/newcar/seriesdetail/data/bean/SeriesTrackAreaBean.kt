/*
 * Tracking fields from_code, info_id, ab_id, bottom_id and bottom_key as strings empty by default,
 * plus an optional address and optional string param list.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.util.ArrayList

class SeriesTrackAreaBean : BaseType, Serializable {
    var from_code: String = ""
    var info_id: String =""
    var ab_id: String = ""
    var bottom_id: String = ""
    var bottom_key: String = ""
    var address: SeriesTrackAddressBean? = null
    var param: ArrayList<String>? = null
}
