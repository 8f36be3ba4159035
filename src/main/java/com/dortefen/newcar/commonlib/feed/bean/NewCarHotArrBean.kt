/*
 * Header feed item on the shared base: a named horizontal list plus an optional more entry.
 */
package com.dortefen.newcar.commonlib.feed.bean

/**
 * 新车头条头部两个横向列表item bean
 */
class NewCarHotArrBean : NewCarHomeFeedItemBaseBean() {
    var blockName: String = ""
    var blockArr: List<NewCarHotArrItemBean>? = null
    var blockMore: NewCarHotMoreBean? = null
}
