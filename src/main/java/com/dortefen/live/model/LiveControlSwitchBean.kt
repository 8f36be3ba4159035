/*
 * Serializable holder for the live room's feature switches, filled by LiveControlSwitchParser,
 * where 0 means off and 1 on.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveControlSwitchBean : BaseType, Serializable {

    /**
     * 评论的开关
     */
    var comment = -1

    /**
     * 美颜的开关
     */
    var beauty = -1

    /**
     * 分享功能的开关
     */
    var share = -1

    /**
     * 礼物功能的开关
     */
    var gift = -1

    /**
     * 点赞功能的开关
     */
    var praise = -1

    override fun toString(): String {
        return "LiveControlSwitchBean(comment=$comment,beauty=$beauty,share =$share,gift=$gift,praise=$praise)"
    }
}
