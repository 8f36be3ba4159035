/*
 * Label item holding a title and a picture URL, both defaulting to empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class LableItem : BaseType, Serializable {
    var title: String = ""
    var pic: String = ""
}
