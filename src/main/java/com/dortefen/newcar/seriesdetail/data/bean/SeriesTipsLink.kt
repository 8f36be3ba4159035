/*
 * A tip link's text and action strings, both empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesTipsLink : BaseType, Serializable {
    var text: String = ""
    var action: String = ""
}
