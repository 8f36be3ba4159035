/*
 * Image with url and type strings, both empty by default, plus optional title/value/type config
 * rows.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductImage : BaseType, Serializable {
    var url: String = ""
    var type: String = ""
    var config: MutableList<SeriesProductInfoTitleValueType>? = null
}
