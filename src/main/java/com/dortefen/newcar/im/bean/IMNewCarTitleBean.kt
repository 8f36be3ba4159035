/*
 * Holds the tab list that IMNewCarTitleParser builds from the title response.
 */
package com.dortefen.newcar.im.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class IMNewCarTitleBean:BaseType,Serializable {
    var tabList: MutableList<TabList>? = null
}
