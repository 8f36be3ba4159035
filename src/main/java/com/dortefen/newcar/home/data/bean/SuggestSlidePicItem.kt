/*
 * Models one slide picture with image, title and action strings, all empty by default.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

class SuggestSlidePicItem : BaseType, Serializable {
    var pic = ""
    var title = ""
    var action = ""
}
