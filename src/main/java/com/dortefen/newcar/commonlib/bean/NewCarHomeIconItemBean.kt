/*
 * Serializable data class for one icon entry: title text and title color, an icon, and an action
 * type with its action.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarHomeIconItemBean(
        val titlecolor: String,
        val icon: String,
        val title: String,
        val actiontype: String,
        val action: String
) : BaseType, Serializable
