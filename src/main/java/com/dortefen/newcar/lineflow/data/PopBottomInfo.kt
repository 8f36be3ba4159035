/*
 * Serializable bean holding the popup's bottom section title and type.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PopBottomInfo : BaseType, Serializable {
    //底部title
    var title: String = ""

    /**
     * Empty string until a value is assigned.
     */
    var type: String = ""
}
