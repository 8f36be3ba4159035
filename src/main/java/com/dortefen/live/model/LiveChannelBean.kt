package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

/**
 * Answer of creating or watching a room: code "0" is success, channelID the room and action the
 * page to open it.
 */
class LiveChannelBean : BaseType {

    @JvmField
    var code: String? = null

    @JvmField
    var messge: String? = null

    @JvmField
    var channelID: String? = null

    @JvmField
    var action: String? = null
}
