/*
 * Video author fields; the no-argument constructor fills empty strings and a vip of 0, so an
 * instance can exist before any value is set.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

data class NewCarFeedVideoAuthorBean(
    var name: String,
    var vip: Int,
    var duty: String,
    var avatar: String
) : BaseType, Serializable {
    constructor() : this("", 0, "", "")
}
