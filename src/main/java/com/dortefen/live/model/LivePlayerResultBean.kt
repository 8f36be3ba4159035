package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

/**
 * Answer of the player protocol request: the data to watch a room and its detail.
 */
class LivePlayerResultBean : BaseType {

    var status: Int = 0

    var message: String? = null

    var playerBean: LivePlayerBean? = null

    var detail: LiveDetailBean? = null
}
