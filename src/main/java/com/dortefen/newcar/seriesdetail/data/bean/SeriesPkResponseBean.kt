/*
 * Comparison result holding a nullable total that starts at 0 and a nullable list of strings.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesPkResponseBean : BaseType, Serializable {
    var total: Int? = 0
    var list: List<String>? = null
}
