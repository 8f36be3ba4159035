/*
 * Holds a nullable pic string, empty by default, and an optional ChannelBtn.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class ChannelBean : BaseType, Serializable {
    var pic: String? = ""
    var btn: ChannelBtn? = null
}
