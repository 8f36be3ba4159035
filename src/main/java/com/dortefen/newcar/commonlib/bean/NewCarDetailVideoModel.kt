/*
 * Describes one video entry by type and source string, plus a selection flag that starts false.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

data class NewCarDetailVideoModel(
    var type: String = "",
    var src: String = "",
    var selected: Boolean = false
) : BaseType,
    Serializable
