/*
 * Pairs a title with an itemtype string; both start as empty strings.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * Description  车系详情 吸顶模块bean
 */
class CeilingSectionBean : BaseType, Serializable {
    var title: String = ""
    var itemtype: String = ""
}
