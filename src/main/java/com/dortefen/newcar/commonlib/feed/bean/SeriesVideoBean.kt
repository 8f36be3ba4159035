/*
 * Feed item for a video: nullable text fields, plus a list of video sources that is empty by
 * default.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel

/**
 * 视频
 */
class SeriesVideoBean : NewCarHomeFeedItemBaseBean() {
    var itemType: String? = ""
    var docType: String? = ""
    var pic: String? = ""
    var videoPic: String? = ""
    var title: String? = ""
    var videoLen: String? = ""
    var src: List<NewCarDetailVideoModel> = arrayListOf()
}
