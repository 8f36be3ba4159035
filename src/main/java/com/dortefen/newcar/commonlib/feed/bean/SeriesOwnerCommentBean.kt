/*
 * Groups a title and subtitle with a list of comment beans, empty by default.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 车主列表新版UI评论点赞运营Bean
 */
class SeriesOwnerCommentBean : BaseType, Serializable {
    var title: String = ""
    var subtitle: String = ""
    var list: List<NewCarFeedCommentBean> = arrayListOf()
}
