/*
 * Routes home search clicks per city with default word data, and delivers a search history hint
 * through SearchCallback.
 */
package com.dortefen.platformservice.cityimpl.search

import android.content.Context

interface ISearchService {
    /**
     * 首页顶部搜索框点击收口 城市差异化
     */
    fun onHomeSearchClick(
        context: Context,
        searchDefaultWordBeanData: Any?,
        searchDefaultWordBeanDataList: ArrayList<Any?>
    )

    fun requestSearchHistoryHint(callback: SearchCallback)
}
