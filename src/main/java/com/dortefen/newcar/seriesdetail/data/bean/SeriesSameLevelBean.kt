/*
 * Six serializable string fields, each starting empty rather than null, so readers skip null
 * checks.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesSameLevelBean : BaseType, Serializable {
    var id: String = ""
    var name: String = ""
    var pic_url: String = ""
    var show_price: String = ""
    var low_price: String = ""//起售价
    var action: String = ""
}
