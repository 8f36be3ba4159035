/*
 * Open title/value pair, both empty by default; SeriesProductInfoTitleValueType extends it with a
 * type.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

open class SeriesProductInfoTitleValue : BaseType, Serializable {
    var value: String = ""
    var title: String = ""
}
