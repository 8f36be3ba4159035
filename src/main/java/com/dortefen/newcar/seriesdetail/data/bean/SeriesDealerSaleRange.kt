/*
 * Holds one sale-range label's text with its background and text colors.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesDealerSaleRange: BaseType, Serializable {
    var text: String = ""
    var bgColor: String = ""
    var textColor: String = ""
}
