package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

/**
 * Answer of sending likes: status 0 is success, total the room's like count.
 */
class LivePraiseBean : BaseType {

    var status: Int = 0

    var message: String? = null

    var total: Int = 0
}
