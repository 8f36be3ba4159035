/*
 * Built by the dealer parser from a phone_param object, one string per same-named key.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesPhoneParam : BaseType, Serializable {
    var dealer_id: String = ""
    var line_id: String = ""
    var f: String = ""
}
