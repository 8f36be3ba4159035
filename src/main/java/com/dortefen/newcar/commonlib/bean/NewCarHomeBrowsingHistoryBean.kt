/*
 * Holds a title and a list of recently viewed series items.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.util.ArrayList

/** description : 最近浏览车系model
 */
class NewCarHomeBrowsingHistoryBean : BaseType, Serializable {
    var title: String = ""
    /**
     * Starts as an empty read-only list instead of null.
     */
    var list: List<NewCarHomeBrowsingHistoryItemBean> = ArrayList()
}
