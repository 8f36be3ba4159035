package com.dortefen.zenvelor.widget

/**
 * Feed video autoplay setting: the same choice as VideoHelper.sNotWifiSupportPlay, whether videos
 * may play on mobile data.
 */
object VideoPlaySetting {

    @JvmStatic
    var allowMobileNetwork: Boolean
        get() = VideoHelper.sNotWifiSupportPlay
        set(value) {
            VideoHelper.sNotWifiSupportPlay = value
        }
}
