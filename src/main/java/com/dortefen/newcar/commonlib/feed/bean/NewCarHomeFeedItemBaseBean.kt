package com.dortefen.newcar.commonlib.feed.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.commonlib.bean.NewCarHomeBannerBean

import java.io.Serializable

/**
 * 对应Feed流的item的实体类
 */
open class NewCarHomeFeedItemBaseBean : BaseType, Serializable {
    /**
     * Nullable fields below stay null when not set, while the non-null string fields default to
     * empty, so each needs its own check.
     */
    var action: String? = null // 跳转协议地址
    var image: String? = null // 侧边栏跳转
    var infoId: String? = null // infoId 代表具体id内容如，文章，视频id;也用于关注不感兴趣
    var infoType: String? = null // infoType 代表 文章：article；车系头条：feedcar；车系专题：feedhot
    var isLike: Int = 0 // 是否是点赞 1喜欢 正常0
    var likeNum: String? = null // 喜欢的总数
    /**
     * slide defaults to null, so check it before use.
     */
    var slide: NewCarHomeBannerBean? = null
    var type: String? = null // 侧边栏跳转
    var index: String = "" // "feedInfo": 非必须，只有视频2，3有，大部分不需要传
    var playNum: String = "" // 视频播放数量, feedInfo 当为视频时(1，3模板)有，其他不需要传
    var aboutTitle: String = "" // 关于车系的名称
    var aboutAction: String = ""// 关于车系的点击链接
    var aboutLineId: String = ""
    var pubtime: String = "" // 发布时间
    var logPageType: String = ""// logInfo和feedItemInfo需要使用的字段
    var subClass: String = ""// logInfo和feedItemInfo需要使用的字段
    var playBtn: String = "" // 视频是否开启悬浮播放
    var reason: String = "" // 关注里面的理由字段
}
