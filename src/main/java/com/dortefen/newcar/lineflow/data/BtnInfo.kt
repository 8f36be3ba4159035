/*
 * Describes one button on a list entry: its type, label, click action, post-click state and
 * optional parameters.
 */
package com.dortefen.newcar.lineflow.data

import com.dortefen.android.web.parse.beans.BaseType
import java.io.Serializable

/**
 * 线索列表按钮信息
 */
class BtnInfo : BaseType, Serializable {
    /** 按钮类型 */
    var type: String = ""

    /** 按钮文案 */
    var text: String = ""

    /** 点击事件 */
    var action: String = ""

    /** 按钮点击后的状态 默认为空 */
    var state: String = ""

    /**
     * The parser sets this only when the button's JSON has a param object.
     */
    var param: BtnInfoParam? = null

    /** 是否做加分操作 */
    var addScore: Boolean = true
}
