/*
 * Sliding image area: an optional total of type ImgAreaNum, slide items defaulting to an empty
 * list, and a typeImg string.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable
import java.util.ArrayList

class SlideImgAreaBean : BaseType, Serializable {
    var total: ImgAreaNum? = null
    var list: List<SlideImgItem> = ArrayList()
    var typeImg: String = ""
}
