/*
 * Tracking address with city and province ids and names, all kept as strings and empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesTrackAddressBean : BaseType, Serializable {
    var city_id: String = ""
    var city_name: String = ""
    var province_id: String = ""
    var province_name: String = ""
}
