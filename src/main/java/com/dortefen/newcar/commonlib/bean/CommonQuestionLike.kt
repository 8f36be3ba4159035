/*
 * Holds count, unlikeTitle and likedTitle, all as strings that start empty.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CommonQuestionLike : BaseType, Serializable {
    var count: String = ""
    var unlikeTitle: String = ""
    var likedTitle: String = ""
}
