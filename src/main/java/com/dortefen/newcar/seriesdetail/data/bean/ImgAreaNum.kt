package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Picture count of the slide area and the action of its counter.
 */
class ImgAreaNum : BaseType, Serializable {
    var num: Int = 0
    var action: String = ""
}
