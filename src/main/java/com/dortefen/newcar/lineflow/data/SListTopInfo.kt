/*
 * Serializable bean for the list header, holding search info and a store count.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * storeNum starts at 0 and searchInfo at null.
 */
class SListTopInfo : BaseType, Serializable {
    //搜索信息
    var searchInfo: SListSearchInfo? = null

    //门店数量
    var storeNum: Int = 0
}
