/*
 * Holds the text and action of the dynamics section's moreInfo object.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class DMoreInfo : BaseType, Serializable {
    var text: String = ""
    var action: String = ""
}
