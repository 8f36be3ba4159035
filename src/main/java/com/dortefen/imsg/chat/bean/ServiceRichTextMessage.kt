/*
 * Rich text service message; both its content and its page, action and params log info may be
 * null.
 */
package com.dortefen.imsg.chat.bean

/**
 * 富文本消息，服务消息
 */
class ServiceRichTextMessage : ChatBaseMessage("service_rich_text") {
    var imRichText: IMRichText? = null
    
    var logInfo: LogInfo? = null
    
    data class LogInfo constructor(var page: String, var action: String, var params: String)
}
