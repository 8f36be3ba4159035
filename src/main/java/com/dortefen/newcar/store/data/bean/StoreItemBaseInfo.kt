/*
 * Text fields describing one store item; they start empty rather than null but may still be set to
 * null.
 */
package com.dortefen.newcar.store.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class StoreItemBaseInfo : BaseType, Serializable {
    var name: String? = ""
    var property: String? = ""
    var lowPrice: String? = ""
    var showPrice: String? = ""
    var action: String? = ""
    var label: String? = ""
    /**
     * hasStore defaults to false when it is not set.
     */
    var hasStore: Boolean = false
    var lineId: String? = ""
}
