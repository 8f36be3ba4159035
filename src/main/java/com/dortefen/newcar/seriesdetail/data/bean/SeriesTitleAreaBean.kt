/*
 * Title area data: optional icon buttons under item_btn, a line_title string and an optional
 * search bean.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SeriesTitleAreaBean : BaseType, Serializable {
    var item_btn: MutableList<IconBean>? = null
    var line_title: String = ""
    var search: TitleSearchBean? = null
}
