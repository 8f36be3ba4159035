/*
 * Holds a button's label text and action string, both empty by default.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuggestSlideMoreBtn : BaseType, Serializable {
    var text: String = ""
    var action: String = ""
}
