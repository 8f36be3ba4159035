/*
 * Holds one recently viewed series entry: picture, action, name and id, each starting as an empty
 * string.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/** description : 最近浏览三级 车系Item
 */
class NewCarHomeBrowsingHistoryItemBean : BaseType, Serializable {
    var pic: String = ""
    var action: String = ""
    var name: String = ""
    var id: String = ""
}
