/*
 * One picture category with a sort order, an ID and a name.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailCateBean : BaseType, Serializable {

    var cateSort: Int = 0
    var cateId: String = ""
    var cateName: String = ""

    /**
     * Empty when either the ID or the name is an empty string; text made only of whitespace still
     * passes.
     */
    fun isEmpty(): Boolean {
        return cateId == "" || cateName == ""
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }

}
