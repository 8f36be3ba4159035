/*
 * Models one tag with a name, an action and a type, all defaulting to empty strings.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuggestTagListItem : BaseType, Serializable {
    var name = ""
    var action = ""

    //biaoqian ; common 常规
    //promotion 高亮
    var type = ""
}
