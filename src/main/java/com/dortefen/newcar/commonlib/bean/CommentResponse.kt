/*
 * Carries only tips, which is nullable and starts as an empty string.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CommentResponse : BaseType, Serializable {
    var tips: String? = ""
}
