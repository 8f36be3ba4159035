/*
 * Feed item for a video ad, with type, ad flag, title and an optional end-of-play float.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.newcar.home.data.bean.PlayEndFloat

/**
 * 新版投放
 */
class SeriesAdNewBean : NewCarHomeFeedItemBaseBean() {
    var adType: String = ""
    var isAd: Boolean = false
    var video: String = ""
    var title: String = ""

    /**
     * Default size held until another value is assigned.
     */
    var width: Number = 670
    var height: Number = 377

    var playEndFloat: PlayEndFloat? = null
}
