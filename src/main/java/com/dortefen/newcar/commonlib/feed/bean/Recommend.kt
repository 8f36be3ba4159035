/*
 * Holds one recommended entry as mostly text fields, with a nested content object and a tag list,
 * all of them mutable and every string empty by default.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class Recommend : BaseType,Serializable {
    var type : String = ""
    var data : DataContentInfo? = null
    var line_id : String = ""
    var title : String = ""
    var level : String = ""
    var nation : String = ""
    var buytime : String = ""
    var rundistance : String = ""
    var low_price : String = ""
    var show_price : String = ""
    var pic_Url : String = ""
    var action : String = ""
    var tag : List<Tag> = ArrayList()
    var itemtype : String = ""
    /**
     * Defaults to true, so a new instance counts as an ad unless something sets it otherwise.
     */
    var isAd : Boolean = true

}
