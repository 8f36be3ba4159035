/*
 * One picture with its URL and the category, color and pro IDs that place it in a group.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailPicBean : BaseType, Serializable {

    var picId: String = ""
    var url: String = ""
    var cateId: String = ""
    var colorId: String = ""
    var proId: String = ""

    /**
     * Not a pure check: it rewrites a blank proId or colorId to PHOTO_UNSORTED_TYPE. Only picId,
     * url and cateId decide the result.
     */
    fun isEmpty(): Boolean {
        if (proId.trim() == "") proId = "PHOTO_UNSORTED_TYPE" // 空的车型id、颜色id归为未排序类型
        if (colorId.trim() == "") colorId = "PHOTO_UNSORTED_TYPE"
        return picId == "" || url == "" || cateId.trim() == ""
    }

    fun isNotEmpty(): Boolean {
        return !this.isEmpty()
    }

}
