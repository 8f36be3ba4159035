/*
 * Serializable bean pairing a picture string with a score flag that defaults to true.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PicList : BaseType, Serializable {
    var pic: String = ""

    //是否增加分数
    var addScore: Boolean = true
}
