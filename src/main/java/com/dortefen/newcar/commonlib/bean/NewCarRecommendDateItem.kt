/*
 * One recommended item with id, name, picture, reduce and action strings, all empty by default.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarRecommendDateItem : BaseType, Serializable {
    var id: String = ""
    var name: String = ""
    var pic: String = ""
    var reduce: String = ""
    var action: String = ""
}
