/*
 * Describes an image ad by picture, a width and a height stored as strings, and a jump action.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class BusinessAd : BaseType, Serializable {
    var pic: String = ""
    var width: String = ""
    var height: String = ""
    /**
     * 跳转Action
     */
    var action: String = ""
}
