/*
 * Root of a store response: optional top info plus the list of store sections.
 */
package com.dortefen.newcar.store.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NCarStoreInfoBean : BaseType, Serializable {
    var topInfo: StoreTopInfoBean? = null
    var list: MutableList<StoreListData> = ArrayList()
}
