/*
 * Safety section with type and title strings, optional per-item config rows, and a config text
 * with a separate highlight string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductSafetySection : BaseType, Serializable {
    var type: String = ""
    var title: String = ""
    var config: MutableList<SeriesProductSectionConfig>? = null
    var configText: String = ""
    var configTextHighlight: String = ""
}
