/*
 * Name and action pair for one recommended series, both starting as empty strings.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 新车Feed流(发现-头条-关注底部推荐车系)
 */
class Line : BaseType, Serializable {
    var name = ""
    var action = ""
}
