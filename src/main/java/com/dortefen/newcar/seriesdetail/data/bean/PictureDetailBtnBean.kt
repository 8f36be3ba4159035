/*
 * One button's type, text, subText and action strings, all empty by default.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class PictureDetailBtnBean : BaseType, Serializable {

    var type: String = ""
    var text: String = ""
    var subText: String = ""
    var action: String = ""

}
