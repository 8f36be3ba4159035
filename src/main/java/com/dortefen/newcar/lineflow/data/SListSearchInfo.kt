/*
 * Serializable bean for the search entry, holding its text and action.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Both strings start empty.
 */
class SListSearchInfo : BaseType, Serializable {
    //文本
    var text: String = ""

    //action
    var action: String = ""
}
