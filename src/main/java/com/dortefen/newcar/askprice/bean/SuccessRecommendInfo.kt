/*
 * Serializable bean grouping a title, an optional list of recommended items and optional button
 * info.
 */
package com.dortefen.newcar.askprice.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

/**
 * 询价成功顶部推荐配置信息
 */
class SuccessRecommendInfo : BaseType, Serializable {
    var title: String = ""
    var list: List<SuccessRecommendItem>? = null
    var btnInfo: SuccessRecBtnInfo ?= null
}
