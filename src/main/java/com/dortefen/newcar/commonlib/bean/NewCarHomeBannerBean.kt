/*
 * Groups banner items under one item type string.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeBannerBean: BaseType, Serializable {
    /**
     * Starts as null, not an empty list, so readers must check before iterating.
     */
    var list: MutableList<NewCarHomeBannerItemBean>? = null
    var itemtype: String = ""
}
