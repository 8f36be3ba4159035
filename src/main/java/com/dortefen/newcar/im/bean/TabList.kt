/*
 * One tab entry from the title response; each field defaults to an empty string.
 */
package com.dortefen.newcar.im.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class TabList: BaseType,Serializable {
    var title: String = ""
    var icon: String = ""
    var action: String = ""
}
