package com.dortefen.imsg.chat.bean

/**
 * 服务消息-群系统消息
 */
open class GroupTipsMessage : ChatBaseMessage("operation_tip") {
    
    
    /**
     * 群系统消息
     */
    var text: String = ""
}
