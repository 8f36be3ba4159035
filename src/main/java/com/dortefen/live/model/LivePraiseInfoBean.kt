package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

/**
 * The room's like state (state 1: likes on), count and the url to send likes to.
 */
class LivePraiseInfoBean : BaseType {

    var state: Int = 0

    var count: Int = 0

    var url: String? = null
}
