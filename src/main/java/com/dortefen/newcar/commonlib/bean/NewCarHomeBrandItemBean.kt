/*
 * Holds one brand entry with an optional icon, a picture, a name, an action, a group letter and a
 * corner image.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class NewCarHomeBrandItemBean: BaseType, Serializable {
    var icon: NewCarTopIconBean? = null
    var pic: String = ""
    var name: String = ""    //品牌
    var action: String = ""
    /**
     * id and letter accept null but start as empty strings.
     */
    var id: String? = ""
    var letter: String? = ""  //分组code
    var imgSub: String = ""  //logo右上角icon
}
