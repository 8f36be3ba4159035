/*
 * Pairs a picture with an action string, and empty defaults allow construction without arguments.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarHomePullAdBean(
        var pic: String = "",
        var action: String = ""
): BaseType, Serializable
