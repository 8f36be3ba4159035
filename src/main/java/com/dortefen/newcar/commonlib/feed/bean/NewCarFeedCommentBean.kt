package com.dortefen.newcar.commonlib.feed.bean

/**
 * An owner comment (or owner poster) item of the feed: the user, the series, the model with its
 * properties and the video link.
 */
class NewCarFeedCommentBean : NewCarHomeFeedItemBaseBean() {
    var user: User? = null
    var line: Line? = null
    var product: Product? = null
    var videoAction: VideoInfo? = null
}
