/*
 * One recommend group with a title, an item type and an optional list of recommended items.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeRecommendData : BaseType, Serializable{
    var data: List<NewCarRecommendDateItem>? = null
    var itemtype: String = ""
    var title: String = ""
}
