/*
 * Holds a product name and an optional list of string pairs; serializable.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class Product : BaseType,Serializable {
    var name : String = ""
    var list : MutableList<Pair<String, String>>? = null
}
