package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Parsed content of one brand tab: the tab id and its rows in display order.
 */
class SeriesBrandResultBean : BaseType, Serializable {
    var tid: Int = 0
    var list: List<SeriesBrandItemBean>? = null
}
