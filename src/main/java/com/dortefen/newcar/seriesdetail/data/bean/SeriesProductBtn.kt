/*
 * Button model with a title and an action; it is open so that other beans can extend it.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

open class SeriesProductBtn: BaseType, Serializable {
    var title: String = ""
    var action: String = ""
}
