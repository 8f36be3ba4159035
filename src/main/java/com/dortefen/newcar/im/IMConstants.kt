/*
 * Show-type strings returned by the card wrappers' getShowType, one per card layout.
 */
package com.dortefen.newcar.im

class IMConstants {
    companion object {
        val NEWCAR_CONTENT_ONE_CARD = "newcar_content_one_card"
        val NEWCAR_CONTENT_MULTIPLE_CARD = "newcar_content_multiple_card"

        // 以title为模块标题，下面跟多张卡片
        val NEWCAR_INFO_MULTIPLE_CARD = "newcar_info_multiple_card"
    }
}
