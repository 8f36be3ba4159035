/*
 * Models one page of series-list rows, with a nextPage that stays 0 unless set.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesListInfo : BaseType, Serializable {
    var nextPage: Int = 0
    var infoList: MutableList<SeriesListDataItem> = ArrayList()
}
