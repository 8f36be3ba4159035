package com.dortefen.imsg.chatbase.component.listcomponent.screenshot.bean

/**
 * 截图分享面板的一项：id 为分享类型，图标取 icon 地址，没有时用 resId
 */
class CaptureShareItem(var id: String, var name: String) {
    var icon: String? = null
    var resId: Int = 0
    var action: String? = null
}
