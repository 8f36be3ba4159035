/*
 * Describes a popup by title, picture, cool value and jump action, and its defaults allow
 * construction with no arguments.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarHomePopUphBean(
        var title: String = "",
        var pic: String = "",
        var cool: Int = 0,
        var jumpAction: String = ""): BaseType, Serializable
