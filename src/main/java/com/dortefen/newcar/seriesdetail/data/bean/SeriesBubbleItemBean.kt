/*
 * Describes one bubble by its type, icon, text and action, each defaulting to an empty string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesBubbleItemBean : BaseType, Serializable {

    var type: String = ""
    var icon: String = ""
    var text: String = ""
    var action: String = ""
}
