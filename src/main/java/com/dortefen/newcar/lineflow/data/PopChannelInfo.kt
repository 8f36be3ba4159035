/*
 * Serializable bean for the channel popup, with title, icon, subtitle and a list of small icon
 * items.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * iconList starts as null, so callers must check it before use.
 */
class PopChannelInfo : BaseType, Serializable {
    //渠道标题
    var title: String = ""

    //渠道icon
    var icon: String = ""

    //副标题
    var subTitle: String = ""

    //弹窗小icon数组
    var iconList: List<PopIconItem>? = null
}
