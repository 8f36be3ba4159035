/*
 * Serializable bean that gathers the list page's popup data: a show flag and three optional
 * sections.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * show starts false, and the channel, dynamics and bottom sections may each be null on their own.
 */
class SListPopInfo : BaseType, Serializable {
    //是否展示弹窗
    var show:Boolean = false
    //渠道弹窗
    var channelInfo:PopChannelInfo? = null

    //动态弹窗
    var dynamicsInfo:PopDynamicsInfo? = null

    //底部弹窗
    var bottomInfo:PopBottomInfo? = null
}
