/*
 * Wraps a nullable list of brand items together with an abId string.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeHotBrandBean: BaseType, Serializable {
    /**
     * Starts null until assigned.
     */
    var list: MutableList<NewCarHomeBrandItemBean>? = null
    var abId: String = ""
}
