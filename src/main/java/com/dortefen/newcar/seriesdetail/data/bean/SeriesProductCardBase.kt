/*
 * Shared fields for each product card bean here: an init flag that starts false, a type, titles, a
 * question icon and a question list.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

open class SeriesProductCardBase: BaseType, Serializable {
    var isInit: Boolean = false
    var type: String = ""
    var title: String = ""
    var subTitle: String = ""
    var questionIcon: String = ""
    var questions: List<SeriesProductCardQuestionBean>? = null
}
