/*
 * Holds price text fields and two button lists, btn and picListBtn, which both default to empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailBottomBean : BaseType, Serializable {
    var priceKey: String = ""
    var lowPrice: String = ""
    var priceTitle: String = ""
    var btn: List<PictureDetailBtnBean> = listOf()
    var picListBtn: List<PictureDetailBtnBean> = listOf()

}
