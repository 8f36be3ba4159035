/*
 * Series recommendation feed item: a title, paging parameters defaulting to a fresh MoreParam, and
 * a list that starts empty.
 */
package com.dortefen.newcar.commonlib.feed.bean

import java.util.ArrayList

class NewCarSeriesRecommendBean : NewCarHomeFeedItemBaseBean() {
    var title: String = ""
    var moreParam: MoreParam = MoreParam()
    var list: List<Recommend> = ArrayList()
}
