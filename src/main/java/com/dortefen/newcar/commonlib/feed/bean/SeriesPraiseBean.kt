/*
 * Holds a title and a mutable list of series video beans, and implements BaseType and
 * Serializable.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesPraiseBean : BaseType, Serializable {
    var title: String = ""

    var list: MutableList<SeriesVideoBean> = mutableListOf()
}
