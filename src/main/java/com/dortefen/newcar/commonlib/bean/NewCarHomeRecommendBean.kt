/*
 * Serializable holder for a recommend section: an optional list of recommend groups plus an item
 * type.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeRecommendBean : BaseType, Serializable {
    var list: List<NewCarHomeRecommendData>? = null
    var itemtype: String = ""
}
