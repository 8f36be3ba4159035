/*
 * Top-level serializable bean for the series list, grouping header, list items and popup info.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * Any section may be null, and listInfo is a MutableList, so entries can be added or removed in
 * place.
 */
class SeriesLineDataBean : BaseType, Serializable {
    //头部信息
    var topInfo: SListTopInfo? = null

    //列表内容
    var listInfo: MutableList<LineItemInfo>? = null

    //弹窗展示信息
    var popInfo: SListPopInfo? = null
}
