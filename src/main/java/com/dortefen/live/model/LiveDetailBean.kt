/*
 * Serializable result of the live-detail response, with status, message and nested share, advert,
 * announcement and switch beans.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveDetailBean : BaseType, Serializable {

    /**
     * Defaults to 0 here, but LiveDetailParser writes -1 when the response has no "status" key.
     */
    var status: Int? = 0

    var message: String? = null

    var share: LiveShareBean? = null

    var advert: LiveAdvertBean? = null

    /**
     * 相关的活动的地址，底部广告
     *
     */
    var getActionUrl: String? = null

    var anchor: String? = null

    /**
     * 直播的公告
     */
    var annoucement: LiveAnnoucementBean? = null

    /**
     * 直播间的功能开关
     */
    var controlSwitch: LiveControlSwitchBean? = null

    override fun toString(): String {
        return "LiveDetailBean(status=$status, message=$message, share=$share, advert=$advert, getActionUrl=$getActionUrl,annoucement=$annoucement,anchor=$anchor)"
    }
}
