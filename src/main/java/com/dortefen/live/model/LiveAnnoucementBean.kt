/*
 * Serializable holder for a live-room announcement: its text and a display time, filled by
 * LiveAnnoucementParser.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveAnnoucementBean : BaseType, Serializable {

    /**
     * 公告
     */
    var content: String? = ""

    /**
     * 显示时间
     */
    var time: Int? = 0

    override fun toString(): String {
        return super.toString()
    }
}
