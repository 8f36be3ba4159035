/*
 * Wraps an optional ArrayList of text ad items, null until one is set.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.util.ArrayList

class TextAdBean : BaseType, Serializable {
    var data: ArrayList<TextAdItemBean>? = null
}
