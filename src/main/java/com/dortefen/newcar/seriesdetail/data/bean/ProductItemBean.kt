/*
 * One product row with year, ID, title, price and care-count text, an action string, and five
 * nullable button fields.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class ProductItemBean : BaseType, Serializable {

    var yearName: String = ""
    var product_id: String = ""
    var title: String = ""
    var price_type: String = ""
    var low_price: String = ""
    var show_price: String = ""
    var care_num: String = ""
    var care_des: String = ""
    /**
     * Defaults to true, unlike hasCompared, so it reads true until it is set to false.
     */
    var care_high_show: Boolean = true
    var label: String = ""
    var property: String = ""
    var action: String = ""
    var compare_btn: ProductItemButtonBean? = null
    var share_btn: ProductItemButtonBean? = null
    var compute_btn: ProductItemButtonBean? = null
    var ask_price_btn: ProductItemButtonBean? = null
    var zhenzhi: ProductItemButtonBean? = null
    var show_detail_type: String = ""

    /**
     * Starts false; nothing in this class reads or changes it.
     */
    var hasCompared: Boolean = false

}
