/*
 * Holds a tag's text and icon, both empty by default.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class Tag : BaseType ,Serializable{
    var text : String = ""
    var icon : String = ""
}
