package com.dortefen.newcar.store.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * The header of the store page.
 */
class StoreTopInfoBean : BaseType, Serializable {
    var title: String? = ""
}
