/*
 * Holds the guide flag, which defaults to false, and the guide text and type strings, which are
 * nullable but start empty.
 */
package com.dortefen.newcar.seriesdetail.data.bean

import com.dortefen.android.web.parse.beans.BaseType

import java.io.Serializable

class GuideArea : BaseType, Serializable {
    /**
     * 是否浮层
     */
    var isGuide = false//是否浮层

    /**
     * 底部导流标题
     */
    var guideText: String? = ""

    /**
     * 底部导流类型
     */
    var guideType: String? = ""
}
