/*
 * One feed page: the items, the paging values tid and nextPage (both starting at 1), an optional
 * ab id and a map of tabs.
 */
package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class NewCarHomeFeedResultBean : BaseType, Serializable {
    var dataArr: MutableList<NewCarHomeFeedItemBaseBean>? = null
    var tid: Int = 1 // 下个分页的tid
    var nextPage = 1
    var abId: String? = null // 传回告知后台ab号
    /**
     * LinkedHashMap keeps the tabs in the order they were inserted.
     */
    var commonList: LinkedHashMap<String, Any>? = null // 多tab需要
}
