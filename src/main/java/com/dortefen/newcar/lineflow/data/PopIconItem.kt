/*
 * Serializable bean for one small popup icon, with its icon, title, subtitle and action strings.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * All four strings default to empty.
 */
class PopIconItem : BaseType, Serializable {
    //icon
    var icon: String = ""

    //副标题
    var subTitle: String = ""

    //title
    var title: String = ""

    //action
    var action: String = ""
}
