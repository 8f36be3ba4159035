/*
 * Pair of business and line identifiers, both stored as strings that default to empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class Param : BaseType, Serializable {
    var businessId: String = ""
    var lineId: String = ""
}
