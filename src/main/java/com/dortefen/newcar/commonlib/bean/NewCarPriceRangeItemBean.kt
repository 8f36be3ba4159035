/*
 * One price range entry: a display name, an action string, and title and background color strings,
 * all empty by default.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarPriceRangeItemBean : BaseType, Serializable {
    var name: String = ""
    var action: String = ""
    var titleColor: String = ""
    var backgroundColor: String = ""
}
