/*
 * One item of the dynamics list. The parser sets index to its array position and sets tag only
 * when present.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class DynamicsInfo : BaseType, Serializable {
    /** 列表中的第几条 从0开始*/
    var index: Int = 0
    var pic: String = ""
    var title: String = ""
    var category: String = ""
    /** 跳转链接 */
    var action: String = ""
    var tag: PopTagInfo? = null
}
