/*
 * Pairs a text label with an action string, both empty by default.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class VideoInfo : BaseType ,Serializable{

    var text : String = ""
    var action : String = ""

}
