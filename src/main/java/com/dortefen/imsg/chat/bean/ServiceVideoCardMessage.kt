package com.dortefen.imsg.chat.bean

/**
 * 服务号视频卡片消息
 */
open class ServiceVideoCardMessage : AbsUniversalCardMessage("service_video_card")
