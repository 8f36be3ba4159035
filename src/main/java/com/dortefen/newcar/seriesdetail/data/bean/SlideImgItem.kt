/*
 * One slide with nullable title and action, startPos and endPos defaulting to zero, and its image
 * list; as a data class, equals, hashCode and copy use all five.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.util.ArrayList

data class SlideImgItem(
    var title: String? = "",
    var action: String? = "",
    var startPos: Int = 0,
    var endPos: Int = 0,
    var img_list: List<ImageInfo> = ArrayList()
) : BaseType,
    Serializable
