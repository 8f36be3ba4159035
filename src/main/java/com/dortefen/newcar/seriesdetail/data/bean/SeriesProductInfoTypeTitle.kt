/*
 * Open type/title pair, both empty by default, listed by the drive and ride image beans.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

open class SeriesProductInfoTypeTitle : BaseType, Serializable {
    var type: String = ""
    var title: String = ""

}
