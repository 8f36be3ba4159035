/*
 * One card question: an index string, an icon, a title and the action it carries.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesProductCardQuestionBean: BaseType, Serializable {
    var index: String = ""
    var icon: String = ""
    var title: String = ""
    var action: String = ""
}
