/*
 * Serializable bean carrying one popup tag text, empty by default.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PopTagInfo : BaseType, Serializable {
    //文本
    var text: String = ""
}
