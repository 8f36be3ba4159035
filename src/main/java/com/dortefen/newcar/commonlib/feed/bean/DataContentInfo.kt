/*
 * Holds one feed tab entry's image, action, log action and position, with index at -1 until it is
 * set.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 新车Feed流(发现-头条-get曝光带出去的多tab)
 */
class DataContentInfo : BaseType, Serializable {
    var img = ""
    var action = ""
    var logaction = ""
    var index = -1
}
