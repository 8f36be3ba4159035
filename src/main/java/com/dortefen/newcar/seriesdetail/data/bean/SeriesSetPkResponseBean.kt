package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Answer of the compare add/cancel request: status 0 and result true mean it was applied.
 */
class SeriesSetPkResponseBean : BaseType, Serializable {
    var status: Int = -1
    var msg: String? = null
    var result: Boolean = false
}
