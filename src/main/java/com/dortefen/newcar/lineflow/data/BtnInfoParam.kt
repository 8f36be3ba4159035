/*
 * Holds the lineId and businessId read from a button's param object.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class BtnInfoParam : BaseType, Serializable {
    var lineId: String = ""
    var businessId: String = ""
}
