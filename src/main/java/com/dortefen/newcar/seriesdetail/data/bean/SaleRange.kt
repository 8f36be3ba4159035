/*
 * Holds a label text with its background and text colors, each given separately for normal and
 * dark display.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SaleRange : BaseType, Serializable {
    var text: String = ""
    var bgColor: String = ""
    var textColor: String = ""
    var bgColorDark: String = ""
    var textColorDark: String = ""
}
