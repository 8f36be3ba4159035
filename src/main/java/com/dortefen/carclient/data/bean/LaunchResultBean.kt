package com.dortefen.carclient.data.bean

/**
 * The launch ad: a picture or a video, its size in pixels (as text), the ad type and the page it
 * opens (url).
 */
class LaunchResultBean {
    var pic: String = ""
    var video: String = ""
    var width: String = ""
    var height: String = ""
    var adType: String? = null
    var url: String = ""
}
