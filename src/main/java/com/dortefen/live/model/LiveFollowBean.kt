package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

/**
 * Answer of following or unfollowing the anchor: status 0 is success.
 */
class LiveFollowBean : BaseType {

    var status: Int = -1

    var message: String? = null
}
