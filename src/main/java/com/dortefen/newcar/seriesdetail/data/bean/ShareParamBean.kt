/*
 * Share parameters: a line id and a task id, both empty strings by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class ShareParamBean : BaseType, Serializable {
    var lineId: String = ""
    var taskId: String = ""
}
