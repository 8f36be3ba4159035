/*
 * Holds a title, a subtitle, a param string and an optional privacy URL object.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class BoxBean : BaseType, Serializable {
    var privacy_url: PrivacyUrl? = null
    var title: String = ""
    var sub_title: String = ""
    var param: String = ""
}
