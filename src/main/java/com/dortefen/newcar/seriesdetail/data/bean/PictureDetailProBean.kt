/*
 * One pro entry with a picture, a display name, price text, labels and an optional pair of
 * buttons.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailProBean : BaseType, Serializable {

    var proId: String = ""
    var proPic: String = ""
    var showName: String = ""
    var lowPrice: String = ""
    var showPrice: String = ""
    var priceTitle: String = ""
    var itemtype: String = ""
    var lab: String = ""
    var btnPriceTitle: String = ""
    /**
     * Stays null unless assigned.
     */
    var btnText: PictureDetailProBtnBean? = null

    /**
     * Needs both proId and showName; the price fields are not checked.
     */
    fun isEmpty(): Boolean {
        return proId == "" || showName == ""
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }

}
