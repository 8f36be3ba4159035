/*
 * Video feed item on the shared feed item base; the no-argument constructor leaves author null, so
 * readers must null-check it.
 */
package com.dortefen.newcar.commonlib.feed.bean

data class NewCarFeedVideoInfoBean(
    var pic: String, // 视频封面图
    var title: String,
    var src: String,
    var author: NewCarFeedVideoAuthorBean?,
    var cmtNum: String, // 视频评论数
    var docType: String
) : NewCarHomeFeedItemBaseBean() {
    constructor() : this("", "", "", null, "", "")
}
