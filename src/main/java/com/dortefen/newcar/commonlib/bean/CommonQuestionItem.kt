/*
 * One question and its answer plus an icon string, each starting empty.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class CommonQuestionItem : BaseType, Serializable {
    var questionIcon: String = ""
    var question: String = ""
    var answer: String = ""
}
