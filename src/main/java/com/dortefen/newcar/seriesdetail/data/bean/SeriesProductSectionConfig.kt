/*
 * One section config row: title, state and stateText strings, all empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductSectionConfig : BaseType, Serializable {
    var title: String = ""
    var state: String = ""
    var stateText: String = ""
}
