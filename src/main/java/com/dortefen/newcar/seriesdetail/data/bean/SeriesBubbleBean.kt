/*
 * Holds an optional left bubble, a nullable bubble list, and per-line minimum and maximum bubble
 * counts that both default to 0.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class SeriesBubbleBean : BaseType, Serializable {

    var left: SeriesBubbleItemBean? = null
    var data: List<SeriesBubbleItemBean>? = null
    var line_bubbles_min: Int = 0
    var line_bubbles_max: Int = 0
}
