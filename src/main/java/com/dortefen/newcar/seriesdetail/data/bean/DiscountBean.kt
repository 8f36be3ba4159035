/*
 * Groups a list of DiscountItem entries with an optional DiscountBtn; both start null.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class DiscountBean : BaseType, Serializable {
    var data: List<DiscountItem>? = null
    var btn: DiscountBtn? = null
}
