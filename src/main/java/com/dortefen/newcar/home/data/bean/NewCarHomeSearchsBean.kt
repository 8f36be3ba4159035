/*
 * Holds one search entry: a keyword plus page type, action type and action strings, each
 * defaulting to empty.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarHomeSearchsBean(
        var keyword: String = "",        //关键字
        var pagetype: String = "",
        var actiontype: String = "",
        var action: String = ""
): BaseType, Serializable
