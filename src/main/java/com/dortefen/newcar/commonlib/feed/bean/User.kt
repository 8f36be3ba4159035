/*
 * Holds a user's name, image, share time and the pleased and unpleased values, all strings.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class User : BaseType,Serializable {
    var username : String = ""
    var image : String = ""
    var shareTime : String = ""
    var pleased : String = ""
    var unpleased : String = ""

}
