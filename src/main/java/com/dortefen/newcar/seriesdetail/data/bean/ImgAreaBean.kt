/*
 * Image area model with background and foreground image URLs and up to three optional buttons,
 * each null until set.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class ImgAreaBean : BaseType, Serializable {
    var bg_url: String = ""
    var img_url: String = ""
    var btn_text: BtnTextBean ?=null
    var btn_text1:BtnTextBean ?=null
    var btn_text2: BtnTextBean ?=null
}
