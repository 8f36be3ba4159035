/*
 * Holds the chat-list form of a multi-card message: a nullable list of items, each giving a row
 * type, a picture URL and size, a title and a click action.
 */
package com.dortefen.newcar.im.card

import com.dortefen.imsg.chat.bean.ChatBaseMessage
import com.dortefen.newcar.im.IMConstants

class NewCarListCardMessage : ChatBaseMessage(IMConstants.NEWCAR_CONTENT_MULTIPLE_CARD) {
    var list: List<ListItem>? = null

    data class ListItem(
            var type: Int? = null,
            var picUrl: String? = null,
            var width: Int? = null,
            var height: Int? = null,
            var title: String? = null,
            var action: String? = null
    )
}
