/*
 * Holds a picture and action pair, both empty strings by default.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuggestTypeListItem : BaseType, Serializable {
    var pic = ""
    var action = ""
}
