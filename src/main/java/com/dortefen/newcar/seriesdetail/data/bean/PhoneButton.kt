/*
 * Phone button model with a label, light and dark icon URLs, a param string and icon text, all
 * defaulting empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PhoneButton : BaseType,Serializable{
    var text:String = ""
    var icon:String = "" //浅色模式
    var icon_dark: String = "" //深色模式
    var param:String = ""
    var icon_text:String =""
}
