/*
 * Filled by the dealer parser's getDocArr from a dealer's doc_arr object; all fields default to
 * empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesDealerDocItemBean : BaseType, Serializable {
    var title: String = ""
    var url: String = ""
    var icon: String = ""
}
