/*
 * Serializable wrapper holding an optional list of price range items, null until set.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarPriceRangeBean : BaseType, Serializable {
    var list: List<NewCarPriceRangeItemBean>? = null
}
