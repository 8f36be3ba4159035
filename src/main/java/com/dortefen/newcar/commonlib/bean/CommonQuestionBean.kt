/*
 * One question group with id, title and position, plus a CommonQuestionItem list and a
 * CommonQuestionLike, both null until set.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CommonQuestionBean : BaseType, Serializable {
    var id: String = ""
    var title: String = ""
    var list: List<CommonQuestionItem>? = null
    var like: CommonQuestionLike? = null
    var position: String = ""
}
