/*
 * Paging parameters for a recommendation block; numeric fields start at 0 and string fields start
 * empty.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 新车Feed流(发现-头条-关注底部推荐车系)
 */
class MoreParam : BaseType, Serializable {
    var line_id = 0
    var no_line_id = ""
    var page = 0
    var fromCode = ""
}
