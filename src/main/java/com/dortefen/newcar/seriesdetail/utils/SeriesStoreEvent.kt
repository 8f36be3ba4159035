package com.dortefen.newcar.seriesdetail.utils

/**
 * @描述: 车系收藏事件
 */
open class SeriesStoreEvent(
        val isStore: Boolean, // 是否收藏
        val lineId: String, // 车款ID
        val type: String // 类型
)
