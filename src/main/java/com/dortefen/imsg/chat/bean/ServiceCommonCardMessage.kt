/*
 * Extends the universal card fields with a subtitle, action text, action type and card code.
 */
package com.dortefen.imsg.chat.bean

/**
 * 通用公共卡片消息，服务消息
 */
open class ServiceCommonCardMessage : AbsUniversalCardMessage("ServiceTemplate_card1") {
    
    lateinit var cardSubtitle: String
    lateinit var cardActionText: String
    lateinit var cardActionType: String
    lateinit var cardCode: String
}
