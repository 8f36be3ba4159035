/*
 * Maps search SDK results to MapResultData, filling only name, address and coordinate; every other
 * field keeps its default until the caller sets it.
 */
@file:JvmName("MapResultDataKt")

package com.dortefen.imsg.map.v2.viewmodel

import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.sug.SuggestionResult

fun PoiInfo.convertPoiMapData(): MapResultData {
    return MapResultData(name,address, location)
}

fun SuggestionResult.SuggestionInfo.convertSuggestMapData(): MapResultData {
    return MapResultData(key, address, pt)
}
