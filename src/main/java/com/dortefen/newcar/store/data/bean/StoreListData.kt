/*
 * One section of the store list with its type, its title, its total count and its items.
 */
package com.dortefen.newcar.store.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class StoreListData : BaseType, Serializable {
    var hasNext: Boolean = false
    var type: String? = ""
    var title: String? = ""
    var totalNum: String? = ""
    var data: MutableList<StoreItemData> = ArrayList()
}
