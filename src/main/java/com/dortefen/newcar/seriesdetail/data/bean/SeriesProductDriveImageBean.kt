/*
 * Drive image data: an image url, empty by default, plus an optional list of type/title config
 * entries.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductDriveImageBean : BaseType, Serializable {
    var url: String=""
    var config: MutableList<SeriesProductInfoTypeTitle>? = null
}
