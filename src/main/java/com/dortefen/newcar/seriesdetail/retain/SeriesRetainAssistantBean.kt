/*
 * Holds retain assistant settings; time defaults to 3 and the tip list starts empty.
 */
package com.dortefen.newcar.seriesdetail.retain

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesRetainAssistantBean : BaseType, Serializable {
    var time: Int = 3
    var tipText: MutableList<String> = mutableListOf()
}
