/*
 * Serializable wrapper around an optional list of top-line items, null until set.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeTopLineBean : BaseType, Serializable {

    var list: List<NewCarHomeTopLineItemBean>? = null
}
