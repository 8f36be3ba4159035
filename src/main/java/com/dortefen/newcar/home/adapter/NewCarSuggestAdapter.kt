package com.dortefen.newcar.home.adapter

import android.content.Context

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils

/**
 *
 * 卡片展示日志
 *
 * @param context        上下文
 * @param type           类型
 * @param position       卡片的索引
 */
fun writeLogAboutShow(context: Context, type: String, position: Int) {
    // "index" is logged exactly as passed. The category comes from NewCarConfigStrategy.mCateId at
    // call time.
    val map = HashMap<String, Any>()
    map["type"] = type
    map["index"] = position
    NewCarActionLogUtils.writeActionLog(
        context, "newcar"
        , "recom-card-show"
        , NewCarConfigStrategy.mCateId
        , map
    )
}

/**
 *
 * 点击卡片日志
 *
 * @param context        上下文
 * @param type           类型
 * @param position       点击的索引
 * @param lineID         车系ID
 */
fun writeLogAboutClick(context: Context, type: String, position: Int, lineID: String) {
    // Same fields as the show log, plus the series id under "lineID".
    val map = HashMap<String, Any>()
    map["type"] = type
    map["index"] = position
    map["lineID"] = lineID
    NewCarActionLogUtils.writeActionLog(
        context, "newcar"
        , "recom-card-click"
        , NewCarConfigStrategy.mCateId
        , map
    )
}
