/*
 * Serializable pair of text and action strings, both empty until assigned.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class ChannelBtn : BaseType, Serializable {
    var text: String = ""
    var action: String = ""
}
