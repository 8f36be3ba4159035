/*
 * Holds one banner entry: the first five values must be given, and the rest have defaults.
 */
package com.dortefen.newcar.commonlib.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.home.data.bean.PlayEndFloat
import java.io.Serializable

data class NewCarHomeBannerItemBean (
    var pic: String,
    var action: String,
    var index: String,
    var hasShow: Boolean,
    var isAd: Boolean,
    var type: String = "",
    var adType: String = "",
    var video: String = "",
    var width: Number = 670,
    var height: Number = 377,
    var playEndFloat: PlayEndFloat? = null,
    ) : BaseType,
        Serializable {

    /**
     * Builds an instance with empty strings and false flags, so fields can be set afterwards.
     */
    constructor() : this("", "", "", false, false)
}
