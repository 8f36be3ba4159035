package com.dortefen.live.model

import com.zenvelor.pushrequest.api.Message

/**
 * A message of the live room chat with its sender's data.
 */
class LiveMessage(@JvmField val message: Message) {

    @JvmField
    val extJson: LiveExtJsonBean = LiveExtJsonBean.parse(message.extJson)
}
